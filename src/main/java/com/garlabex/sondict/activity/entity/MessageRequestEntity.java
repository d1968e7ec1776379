/*
 * Names one message of one user by msgid and userid, both set in the constructor. The same shape
 * serves more than one action, and no field tells the actions apart.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 单条消息请求(删除、标记已读)
 */
public class MessageRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userid;
	private int msgid;

	public MessageRequestEntity(int userid, int msgid) {
		super();
		this.userid = userid;
		this.msgid = msgid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

}
