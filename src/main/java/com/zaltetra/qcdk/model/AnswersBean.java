/*
 * One master entry in the home page list (HomeBean data.master), filled from the response with no
 * setters; each of its five fields is a String and reads as null when absent.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 首页答主列表（HomeBean data.master）的一项。
 */
public class AnswersBean implements Serializable {

	private String desc;
	private String id;
	private String member_avatar;
	private String member_name;
	private String price;

	public String getDesc() {
		return desc;
	}

	public String getId() {
		return id;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getPrice() {
		return price;
	}
}
