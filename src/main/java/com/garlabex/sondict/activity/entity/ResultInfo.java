/*
 * Wraps one reply from the server: a status code, a message, the payload still as JSON text, and
 * the address that was called. Callers parse data themselves into whatever type they expect.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

/**
 * 接口返回结果：status 0 为成功，data 为返回数据的 JSON 文本，url 为请求地址
 */
public class ResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int status;
	private String message;
	/** 返回数据(JSON) */
	private String data;
	/** 请求地址，用于区分同一监听的多个请求 */
	private String url;

	public ResultInfo() {
	}

	/**
	 * Sets all four fields at once in the order status, message, data, url. The empty constructor
	 * with setters allows filling the fields one by one instead.
	 */
	public ResultInfo(int status, String message, String data, String url) {
		super();
		this.status = status;
		this.message = message;
		this.data = data;
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
