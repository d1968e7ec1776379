/*
 * Carries an article id plus a start and count window for a paged list of the users who liked that
 * article. It is built empty and filled through setters, so each field stays 0 until it is set.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 文章点赞用户列表请求
 */
public class ArticleLikeListRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int articleid;
	private int start;
	private int count;

	public ArticleLikeListRequestEntity() {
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
