/*
 * Describes one answerer: agree and answered counts, rate, price, title, description, avatar and
 * name, all as strings, plus the classes the answerer belongs to as id and name pairs. There are
 * no setters, so an instance keeps exactly the values that were filled into it.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 答主；接口 api/master/homePage 的 data，也是问题搜索结果 master 列表的一项。
 */
public class MasterBean implements Serializable {

	private String agree_count;
	private String answered_count;
	/**
	 * Each class entry keeps both its id and its name, unlike the ClassesBean in MasterBeanList
	 * rows, which has only a name.
	 */
	private List<ClassesBean> classes;
	private String desc;
	private String goods_rate;
	/**
	 * id and lecturer_id are separate fields, and neither is derived from the other.
	 */
	private String id;
	private String lecturer_id;
	private String member_avatar;
	private String member_name;
	private String price;
	private String title;

	public String getAgree_count() {
		return agree_count;
	}

	public String getAnswered_count() {
		return answered_count;
	}

	public List<ClassesBean> getClasses() {
		return classes;
	}

	public String getDesc() {
		return desc;
	}

	public String getGoods_rate() {
		return goods_rate;
	}

	public String getId() {
		return id;
	}

	public String getLecturer_id() {
		return lecturer_id;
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

	public String getTitle() {
		return title;
	}

	public static class ClassesBean implements Serializable {

		private String class_id;
		private String class_name;

		public String getClass_id() {
			return class_id;
		}

		public String getClass_name() {
			return class_name;
		}
	}
}
