/*
 * Holds a user id, a device number, an article id and a flag as a Serializable bean with no logic
 * of its own. The no-arg constructor plus setters lets it be filled field by field, and the
 * four-argument constructor sets every field at once.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

public class ArticleFavRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userid;
	private String deviceno;
	private int articleid;
	/**
	 * flag is stored exactly as given, and nothing here limits its range or meaning.
	 */
	private int flag;

	public ArticleFavRequestEntity() {
	}

	public ArticleFavRequestEntity(int userid, String deviceno, int articleid,
			int flag) {
		super();
		this.userid = userid;
		this.deviceno = deviceno;
		this.articleid = articleid;
		this.flag = flag;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getDeviceno() {
		return deviceno;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public int getArticleid() {
		return articleid;
	}

	public void setArticleid(int articleid) {
		this.articleid = articleid;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
