/*
 * Carries the parameters for one page of an article's comment list: the viewing user, the article,
 * a start position and a flag. There is only a no-argument constructor, so every field stays 0
 * until its setter is called.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 评论列表请求
 */
public class CommentRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userid;
	private int articleid;
	private int start;
	private int flag;

	public CommentRequestEntity() {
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

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
