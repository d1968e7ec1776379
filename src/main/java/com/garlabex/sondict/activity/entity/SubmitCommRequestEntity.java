/*
 * Carries a new comment or reply: the author's user id and device number, the article, the parent
 * comment id and the text. Fields are filled through setters, so an unset parentid is 0 and the
 * text goes to the article itself rather than being a reply.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 发表评论请求：parentid 为回复的评论id，0 为直接评论文章
 */
public class SubmitCommRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userid;
	private String deviceno;
	private int articleid;
	private int parentid;
	/** 评论内容(已编码) */
	private String commentcontent;

	public SubmitCommRequestEntity() {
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

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getCommentcontent() {
		return commentcontent;
	}

	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}

}
