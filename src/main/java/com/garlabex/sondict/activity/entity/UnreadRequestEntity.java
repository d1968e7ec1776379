/*
 * Wraps a single user id in a Serializable object, and the no-arg constructor leaves it at 0 until
 * setUserid is called.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

public class UnreadRequestEntity implements Serializable{
	private static final long serialVersionUID = 1L;
private int userid;
public UnreadRequestEntity(int userid) {
	this.userid=userid;
}
public UnreadRequestEntity() {
}
public int getUserid() {
	return userid;
}

public void setUserid(int userid) {
	this.userid = userid;
}

}
