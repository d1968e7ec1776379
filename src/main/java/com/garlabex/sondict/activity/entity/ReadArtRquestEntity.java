/*
 * Reports that a user opened an article, carrying only the user id and the article id. Both are
 * filled through setters, and an unset one stays 0.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 阅读文章上报
 */
public class ReadArtRquestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userid;
	private int articleid;

	public ReadArtRquestEntity() {
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getArticleid() {
		return articleid;
	}

	public void setArticleid(int articleid) {
		this.articleid = articleid;
	}

}
