/*
 * Holds the third-party identity used to sign in: platform user id, display name, photo, login
 * type and device number, all filled through setters. PreferencesHelper.getLoginInfo rebuilds this
 * class from stored JSON text. That needs the no-argument constructor and the getter/setter pairs,
 * and renaming a property changes its JSON key, so text saved earlier would no longer fill it.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 第三方登录请求：平台用户id、昵称、头像、登录类型和设备号。
 * 登录成功后整个请求存到 pref_login_info，启动时用于自动登录
 */
public class LoginRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 第三方平台用户id */
	private String openid;
	private String username;
	private String userphoto;
	/** 登录类型，见 EnumUtil.OpenType */
	private int logintype;
	private String deviceno;

	public LoginRequestEntity() {
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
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

	public int getLogintype() {
		return logintype;
	}

	public void setLogintype(int logintype) {
		this.logintype = logintype;
	}

	public String getDeviceno() {
		return deviceno;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

}
