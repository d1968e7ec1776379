/*
 * Holds an upgrade type, an app version number, a download address string, an update time and tip
 * text as a Serializable bean. An instance is filled either through the five-argument constructor,
 * whose parameters follow the field order, or through setters after the no-arg constructor leaves
 * everything at 0 or null.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

public class VersionInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int upgradetype;
	/**
	 * appversion has the same int type as the appversion fields of LoginHandler and
	 * VersionRequestEntity, so a value moves between them without conversion.
	 */
	private int appversion;
	private String downurl;
	/**
	 * updatetime is an int stored as given, and no unit or range is enforced here.
	 */
	private int updatetime;
	private String upgradetips;

	public VersionInfoEntity() {
	}

	public VersionInfoEntity(int upgradetype, int appversion, String downurl,
			int updatetime, String upgradetips) {
		super();
		this.upgradetype = upgradetype;
		this.appversion = appversion;
		this.downurl = downurl;
		this.updatetime = updatetime;
		this.upgradetips = upgradetips;
	}

	public int getUpgradetype() {
		return upgradetype;
	}

	public void setUpgradetype(int upgradetype) {
		this.upgradetype = upgradetype;
	}

	public int getAppversion() {
		return appversion;
	}

	public void setAppversion(int appversion) {
		this.appversion = appversion;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public int getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(int updatetime) {
		this.updatetime = updatetime;
	}

	public String getUpgradetips() {
		return upgradetips;
	}

	public void setUpgradetips(String upgradetips) {
		this.upgradetips = upgradetips;
	}

}
