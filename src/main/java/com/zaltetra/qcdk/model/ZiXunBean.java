/*
 * Flat, read-only article item with id, title, image, origin, link and two counts, all as Strings.
 * Unlike most beans here it has no data wrapper, so each instance is itself a list element.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 首页资讯列表（HomeBean data.daily）的一项。
 */
public class ZiXunBean implements Serializable {

	private String article_image;
	private String evaluate_count;
	private String id;
	private String origin;
	private String scan_count;
	private String title;
	private String url;

	public String getArticle_image() {
		return article_image;
	}

	public String getEvaluate_count() {
		return evaluate_count;
	}

	public String getId() {
		return id;
	}

	public String getOrigin() {
		return origin;
	}

	public String getScan_count() {
		return scan_count;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
