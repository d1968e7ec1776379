/*
 * Carries one comment's data as a Serializable bean, including author details, time, text, like
 * count and markers, a quote, and two display flags. PageEnter.gotoCommentDetailActivity reads its
 * comment id and author id when opening the comment screen. The String fields start as "" rather
 * than null.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

public class CommentInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int commentid;
	private int commentuserid;
	/**
	 * Empty-string defaults mean an instance built with the no-arg constructor can be shown or
	 * concatenated without null checks. The full constructor and the setters, however, store
	 * whatever they get, including null.
	 */
	private String username = "";
	private String userphoto = "";
	private int commenttime;
	private String commentcontent = "";
	private int likes;
	private int islike;
	private String quote = "";
	/**
	 * isHot and isReadAll both start false. Following the JavaBeans boolean pattern, their
	 * accessors are isHot()/setHot() and isReadAll()/setReadAll(), so the property names are "hot"
	 * and "readAll", not the field names.
	 */
	private boolean isHot = false;
	private boolean isReadAll = false;

	public CommentInfoEntity() {
	}

	/**
	 * The parameters follow the field order exactly, so the eleven arguments run from commentid
	 * through isReadAll.
	 */
	public CommentInfoEntity(int commentid, int commentuserid,
			String username, String userphoto, int commenttime,
			String commentcontent, int likes, int islike, String quote,
			boolean isHot, boolean isReadAll) {
		super();
		this.commentid = commentid;
		this.commentuserid = commentuserid;
		this.username = username;
		this.userphoto = userphoto;
		this.commenttime = commenttime;
		this.commentcontent = commentcontent;
		this.likes = likes;
		this.islike = islike;
		this.quote = quote;
		this.isHot = isHot;
		this.isReadAll = isReadAll;
	}

	public boolean isReadAll() {
		return isReadAll;
	}

	public void setReadAll(boolean isReadAll) {
		this.isReadAll = isReadAll;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	public int getCommentuserid() {
		return commentuserid;
	}

	public void setCommentuserid(int commentuserid) {
		this.commentuserid = commentuserid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public int getCommenttime() {
		return commenttime;
	}

	public void setCommenttime(int commenttime) {
		this.commenttime = commenttime;
	}

	public String getCommentcontent() {
		return commentcontent;
	}

	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

}
