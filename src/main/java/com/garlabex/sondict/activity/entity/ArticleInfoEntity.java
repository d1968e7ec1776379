/*
 * Carries one article's data as a Serializable bean: ids, counts, title, summary, tag, content,
 * picture and video strings, and the like and favorite markers.
 * PageEnter.gotoArticleDetailActivity puts a whole instance into the "entity" extra. An instance
 * built with the empty constructor has every int at 0 and every String at null.
 */
package com.garlabex.sondict.activity.entity;

import java.io.Serializable;

public class ArticleInfoEntity implements Serializable {
	/**
	 * Because this value stays fixed at 1, a stream written before fields were added or removed
	 * still deserializes, and any field missing from that stream keeps its default of 0 or null.
	 */
	private static final long serialVersionUID = 1L;
	private int articleid;
	private int articletype;
	private String articletitle;
	/**
	 * likes, reads and comments are plain ints with no checks, so a negative or stale count is
	 * kept as given.
	 */
	private int likes;
	private int reads;
	private int comments;
	private String articlepic;
	private String articletag;
	private String articlesummary;
	private String video;
	/**
	 * islike and isfavorite are ints rather than booleans, and this class only stores whatever
	 * value it receives.
	 */
	private int islike;
	private String articlecontent;
	private int isfavorite;

	public ArticleInfoEntity() {

	}

	/**
	 * The parameter order differs from the field order: articlecontent comes before islike and
	 * isfavorite, so in a positional call the content string is the 11th argument, islike the 12th
	 * and isfavorite the 13th.
	 */
	public ArticleInfoEntity(int articleid, int articletype,
			String articletitle, int likes, int reads, int comments,
			String articlepic, String articletag, String articlesummary,
			String video, String articlecontent, int islike, int isfavorite) {
		super();
		this.articleid = articleid;
		this.articletype = articletype;
		this.articletitle = articletitle;
		this.likes = likes;
		this.reads = reads;
		this.comments = comments;
		this.articlepic = articlepic;
		this.articletag = articletag;
		this.articlesummary = articlesummary;
		this.video = video;
		this.articlecontent = articlecontent;
		this.islike = islike;
		this.isfavorite = isfavorite;
	}

	public int getIsfavorite() {
		return isfavorite;
	}

	public void setIsfavorite(int isfavorite) {
		this.isfavorite = isfavorite;
	}

	public int getArticleid() {
		return articleid;
	}

	public void setArticleid(int articleid) {
		this.articleid = articleid;
	}

	public int getArticletype() {
		return articletype;
	}

	public void setArticletype(int articletype) {
		this.articletype = articletype;
	}

	public String getArticletitle() {
		return articletitle;
	}

	public void setArticletitle(String articletitle) {
		this.articletitle = articletitle;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getReads() {
		return reads;
	}

	public void setReads(int reads) {
		this.reads = reads;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public String getArticlepic() {
		return articlepic;
	}

	public void setArticlepic(String articlepic) {
		this.articlepic = articlepic;
	}

	public String getArticletag() {
		return articletag;
	}

	public void setArticletag(String articletag) {
		this.articletag = articletag;
	}

	public String getArticlesummary() {
		return articlesummary;
	}

	public void setArticlesummary(String articlesummary) {
		this.articlesummary = articlesummary;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getArticlecontent() {
		return articlecontent;
	}

	public void setArticlecontent(String articlecontent) {
		this.articlecontent = articlecontent;
	}

}
