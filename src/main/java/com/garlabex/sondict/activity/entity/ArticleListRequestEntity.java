/*
 * Carries the query for one page of the main article list: the user, how many items, an isfirst
 * value, the start article and a flag. It is built empty and filled by setters, so a field left
 * unset stays 0. For start and count, 0 means the first page and a count left to the server.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 文章列表请求。start 为 0 时取第一页，否则取该文章之后的一页；count 为 0 时由服务端定
 */
public class ArticleListRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userid;
	private int count;
	private int isfirst;
	private int start;
	private int flag;

	public ArticleListRequestEntity() {
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIsfirst() {
		return isfirst;
	}

	public void setIsfirst(int isfirst) {
		this.isfirst = isfirst;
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
