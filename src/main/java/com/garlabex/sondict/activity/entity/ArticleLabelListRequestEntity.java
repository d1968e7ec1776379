/*
 * Holds the parameters for one user's article list under one tag: user id, tag id, a start
 * position, a page size and a flag. All five are set at once through the constructor and kept as
 * serializable ints with getters and setters.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 标签文章列表请求
 */
public class ArticleLabelListRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userid;
	private int tagid;
	private int start;
	private int count;
	private int flag;

	/**
	 * Every field is a plain int, so none can be null and a value the caller does not need still
	 * has to be passed as a number.
	 */
	public ArticleLabelListRequestEntity(int userid, int tagid, int start, int count, int flag) {
		super();
		this.userid = userid;
		this.tagid = tagid;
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

	public int getTagid() {
		return tagid;
	}

	public void setTagid(int tagid) {
		this.tagid = tagid;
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
