/*
 * Pairs a user id with a device number in a Serializable bean.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

public class LogoutRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userid;
	/**
	 * deviceno starts as "" only with the no-arg constructor, because the two-argument constructor
	 * stores its argument as is, null included.
	 */
	private String deviceno="";

	public LogoutRequestEntity() {
	}

	public LogoutRequestEntity(int userid, String deviceno) {
		this.userid = userid;
		this.deviceno = deviceno;
	}

	public String getDeviceno() {
		return deviceno;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

}
