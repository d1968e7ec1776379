/*
 * Identifies one comment by its article id and comment id, together with the requesting user's id.
 * All three are fixed in the constructor.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 单条评论请求
 */
public class CommentDetailRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int articleid;
	private int commentid;
	private int userid;

	/**
	 * The arguments go in the order article, comment, user. All three are ints, so swapped
	 * arguments still compile.
	 */
	public CommentDetailRequestEntity(int articleid, int commentid, int userid) {
		super();
		this.articleid = articleid;
		this.commentid = commentid;
		this.userid = userid;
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

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

}
