/*
 * Carries the paging parameters for a user's favourites list: user id, start, count and flag, all
 * supplied through the constructor. It matches MessageListRequestEntity field for field, but it is
 * a separate type.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 收藏列表请求
 */
public class FavouriteListRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userid;
	private int start;
	private int count;
	private int flag;

	public FavouriteListRequestEntity(int userid, int start, int count, int flag) {
		super();
		this.userid = userid;
		this.start = start;
		this.count = count;
		this.flag = flag;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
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

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
