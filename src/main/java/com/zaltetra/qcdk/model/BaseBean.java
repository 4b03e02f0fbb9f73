/*
 * Stores an id and a name given once to the constructor; nothing in the class reads or changes
 * them afterward.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 占位的列表项（首页活动列表），只由构造方法填入。
 */
public class BaseBean implements Serializable {

	private int id;
	private String name;

	public BaseBean(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
