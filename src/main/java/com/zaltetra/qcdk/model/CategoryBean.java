/*
 * A category's id and display name, both Strings, with setters so the object can be built field by
 * field as well as parsed.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 分类（课程/问答的类别），由分类接口的 JSON 逐项填入。
 */
public class CategoryBean implements Serializable {

	private String cid;
	private String class_name;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
}
