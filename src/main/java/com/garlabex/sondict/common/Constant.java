/*
 * Builds every server address from one base address that is read once, when the class loads, and
 * keeps a separate image domain that can change. The endpoint constants are fixed at load, so
 * setting the system property afterwards does not change them; only the image domain can be
 * replaced at run time, through updateDomain.
 */
package com.garlabex.sondict.common;

/**
 * 接口地址
 * The server's base address is a setting: the system property "sondict.server" (default: this machine, port 8090).
 */
public class Constant {

	public static final String BASE_URL = System.getProperty("sondict.server", "http://127.0.0.1:8090/");

	/**
	 * 图片域名：相对路径的图片从这里加载（握手接口返回）
	 */
	private static String imageDomain = BASE_URL;

	public static final String URL_LOGIN_HANDLE = BASE_URL + "handle";
	public static final String URL_LOGIN = BASE_URL + "login";
	public static final String URL_LOGOUT = BASE_URL + "logout";
	public static final String URL_UPGRADE = BASE_URL + "upgrade";
	public static final String URL_ARTICLE_LIST = BASE_URL + "article/list";
	public static final String URL_ARTICLE_LIKE = BASE_URL + "article/like";
	public static final String URL_ARTICLE_LIKE_LIST = BASE_URL + "article/likelist";
	public static final String URL_ARTICLE_COMM_LIST = BASE_URL + "comment/list";
	public static final String URL_ARTICLE_COMM_INFO = BASE_URL + "comment/info";
	public static final String URL_SUBMIT_COMMENT = BASE_URL + "comment/submit";
	public static final String URL_ARTICLE_FAVOURITE = BASE_URL + "article/favourite";
	public static final String URL_ARTICLE_FAVOURITE_LIST = BASE_URL + "article/favouritelist";
	public static final String URL_LABEL_ARTICLE_LIST = BASE_URL + "article/taglist";
	public static final String URL_READ_ARTICLE = BASE_URL + "article/read";
	public static final String URL_MESSAGE_LIST = BASE_URL + "message/list";
	public static final String URL_DELETE_MESSAGE = BASE_URL + "message/delete";
	public static final String URL_READ_MESSAGE = BASE_URL + "message/read";
	public static final String URL_UNREAD_MESSAGE = BASE_URL + "message/unread";
	public static final String URL_FEEDBACK = BASE_URL + "feedback";

	public static void updateDomain(String domain) {
		if (domain != null && domain.length() > 0) {
			// Null or empty input is ignored and the previous domain is kept, which at first is
			// BASE_URL. A domain without a trailing slash gets one added, so relative image paths
			// can be appended directly.
			imageDomain = domain.endsWith("/") ? domain : domain + "/";
		}
	}

	public static String getImageDomain() {
		return imageDomain;
	}
}
