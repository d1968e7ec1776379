/*
 * Stores the client's channel, app version, device type, device number, device class and OS string
 * as a Serializable bean with no logic of its own. Values are set either all at once through the
 * six-argument constructor or one by one through setters after the no-arg constructor.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

public class LoginHandler implements Serializable {
	private static final long serialVersionUID = 1L;
	private int channel;
	private int appversion;
	/**
	 * The default of 2 applies only with the no-arg constructor. The six-argument constructor
	 * overwrites it, so passing 0 there leaves devicetype at 0, not 2.
	 */
	private int devicetype = 2;
	private String deviceno;
	private String deviceclass;
	private String deviceos;

	public LoginHandler() {

	}

	/**
	 * Every argument is stored unchecked, so null strings pass straight through into the fields.
	 */
	public LoginHandler(int channel, int appversion, int devicetype,
			String deviceno, String deviceclass, String deviceos) {
		super();
		this.channel = channel;
		this.appversion = appversion;
		this.devicetype = devicetype;
		this.deviceno = deviceno;
		this.deviceclass = deviceclass;
		this.deviceos = deviceos;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getAppversion() {
		return appversion;
	}

	public void setAppversion(int appversion) {
		this.appversion = appversion;
	}

	public int getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(int devicetype) {
		this.devicetype = devicetype;
	}

	public String getDeviceno() {
		return deviceno;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public String getDeviceclass() {
		return deviceclass;
	}

	public void setDeviceclass(String deviceclass) {
		this.deviceclass = deviceclass;
	}

	public String getDeviceos() {
		return deviceos;
	}

	public void setDeviceos(String deviceos) {
		this.deviceos = deviceos;
	}

}
