/*
 * Describes one like or unlike by a user and device on an article or on one of its comments.
 * commentid defaults to 0, so a request built without setCommentid targets the article itself.
 * flag also defaults to 0, so it must be set to 1 to like rather than cancel.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 点赞请求：commentid 为 0 时赞文章，否则赞评论；flag 1 点赞，0 取消
 */
public class LikeRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userid;
	private String deviceno;
	private int articleid;
	private int commentid;
	private int flag;

	public LikeRequestEntity() {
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

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
