/*
 * Holds a user's id, name and photo. PreferencesHelper parses it from cached JSON text, so it
 * keeps a no-argument constructor and setters. A user id of 0 is read there as no user at all.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userid;
	private String username;
	/** 头像 */
	private String userphoto;

	public UserInfo() {
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

}
