/*
 * A flat share record of code, cover, description, page and title strings. Unlike most beans here,
 * it has no data wrapper level.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 接口 api/share/master、api/share/answer、api/share/problem 的返回数据。
 */
public class ShareBillCodeBean implements Serializable {

	private String code;
	private String cover;
	private String desc;
	private String page;
	private String title;

	public String getCode() {
		return code;
	}

	public String getCover() {
		return cover;
	}

	public String getDesc() {
		return desc;
	}

	public String getPage() {
		return page;
	}

	public String getTitle() {
		return title;
	}
}
