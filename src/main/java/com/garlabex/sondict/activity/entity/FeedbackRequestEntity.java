/*
 * Bundles a user id, free-text content, two like markers, and the client type and version into one
 * Serializable object. It has only the full six-argument constructor, so every instance must be
 * created with all values supplied. Setters exist only for changing fields afterwards.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

public class FeedbackRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userid;
	private String content;
	private int islikeapp;
	private int islikearticle;
	private int clienttype;
	/**
	 * clientversion is an int, so a version has to be supplied as a number, not a dotted string.
	 */
	private int clientversion;

	/**
	 * Without a no-arg constructor, code that needs an empty instance to fill through setters
	 * cannot create one.
	 */
	public FeedbackRequestEntity(int userid, String content, int islikeapp,
			int islikearticle, int clienttype, int clientversion) {

		this.userid = userid;
		this.content = content;
		this.islikeapp = islikeapp;
		this.islikearticle = islikearticle;
		this.clienttype = clienttype;
		this.clientversion = clientversion;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIslikeapp() {
		return islikeapp;
	}

	public void setIslikeapp(int islikeapp) {
		this.islikeapp = islikeapp;
	}

	public int getIslikearticle() {
		return islikearticle;
	}

	public void setIslikearticle(int islikearticle) {
		this.islikearticle = islikearticle;
	}

	public int getClienttype() {
		return clienttype;
	}

	public void setClienttype(int clienttype) {
		this.clienttype = clienttype;
	}

	public int getClientversion() {
		return clientversion;
	}

	public void setClientversion(int clientversion) {
		this.clientversion = clientversion;
	}

}
