/*
 * Holds one message's fields as public fields with no accessors, so callers read and write them
 * directly. sendtime is the only long.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

public class MessageInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int senduserid;
	public String username;
	public String userphoto;
	public int msgid;
	public int msgtype;
	public long sendtime;
	public String msgcontent;
	public int articleid;
	public int commentid;
	public int isread;
}
