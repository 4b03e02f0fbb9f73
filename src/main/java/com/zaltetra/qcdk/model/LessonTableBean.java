/*
 * One entry of a lesson's table of contents, with id, sort, name, cover, type and per-entry trial
 * and purchase flags, all held as read-only strings.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 课程目录的一项（LessonDetailBean data.lesson），在页面间以 Serializable 列表传递。
 */
public class LessonTableBean implements Serializable {

	private String goods_cover;
	private String goods_name;
	private String goods_type;
	private String id;
	private String is_try_see;
	private String sort;
	/**
	 * This per-entry purchase flag is separate from the detail-level userPurchased and has no
	 * default, so it stays null until set.
	 */
	private String userPurchased;

	public String getGoods_cover() {
		return goods_cover;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public String getId() {
		return id;
	}

	public String getIs_try_see() {
		return is_try_see;
	}

	public String getSort() {
		return sort;
	}

	public String getUserPurchased() {
		return userPurchased;
	}
}
