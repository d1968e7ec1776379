/*
 * Carries a channel, an app version and a device type as a Serializable bean. Unlike LoginHandler,
 * devicetype has no default value here, so the no-arg constructor leaves all three fields at 0
 * until the setters run.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

public class VersionRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int channel;
	private int appversion;
	private int devicetype;

	public VersionRequestEntity() {

	}

	/**
	 * The arguments map in order to channel, appversion and devicetype, and none of them is
	 * range-checked.
	 */
	public VersionRequestEntity(int channel, int appversion, int devicetype) {
		super();
		this.channel = channel;
		this.appversion = appversion;
		this.devicetype = devicetype;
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

}
