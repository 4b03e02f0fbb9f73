/*
 * Holds the lesson-detail response as a single data object whose fields are read through getters.
 * Counts, prices and flags are all kept as strings, so callers must parse them before doing
 * arithmetic. Several flag fields start as "0", so their getters return "0" rather than null when
 * no value is filled in. The lesson list uses LessonTableBean items and evaluate holds CommentBean
 * items. Only userFocus can be changed after loading, through its setter.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/lesson/lesson 的返回数据。
 */
public class LessonDetailBean implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String class_id;
		private String click_num;
		private List<CommentBean> evaluate;
		private String evaluate_num;
		private String goods_cover;
		private String goods_desc;
		private String goods_name;
		private String goods_price;
		private String group_id;
		private String haveCourse;
		/**
		 * The "0" default means a check such as "1".equals(getIs_vip()) gives false when nothing
		 * was set, and the getter returns "0" rather than null.
		 */
		private String is_vip = "0";
		private String lecturer_avatar;
		private String lecturer_id;
		private String lecturer_master_id;
		/**
		 * The price starts as the text "0", so parsing it gives 0 instead of
		 * Integer.parseInt(null) throwing.
		 */
		private String lecturer_master_price = "0";
		private String lecturer_name;
		private List<LessonTableBean> lesson;
		private String lesson_count;
		private String spread_desc;
		private String spread_expect;
		private String spread_id;
		private String subscribe_num;
		private List<String> subscribers;
		/**
		 * userCollect, userFocus and userPurchased also start as "0", so user state that was never
		 * filled in reads as "0".
		 */
		private String userCollect = "0";
		private String userEvaluate;
		private String userFocus = "0";
		private String userPurchased = "0";
		private String vipPrice;

		public String getClass_id() {
			return class_id;
		}

		public String getClick_num() {
			return click_num;
		}

		public List<CommentBean> getEvaluate() {
			return evaluate;
		}

		public String getEvaluate_num() {
			return evaluate_num;
		}

		public String getGoods_cover() {
			return goods_cover;
		}

		public String getGoods_desc() {
			return goods_desc;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_price() {
			return goods_price;
		}

		public String getGroup_id() {
			return group_id;
		}

		public String getHaveCourse() {
			return haveCourse;
		}

		public String getIs_vip() {
			return is_vip;
		}

		public String getLecturer_avatar() {
			return lecturer_avatar;
		}

		public String getLecturer_id() {
			return lecturer_id;
		}

		public String getLecturer_master_id() {
			return lecturer_master_id;
		}

		public String getLecturer_master_price() {
			return lecturer_master_price;
		}

		public String getLecturer_name() {
			return lecturer_name;
		}

		public List<LessonTableBean> getLesson() {
			return lesson;
		}

		public String getLesson_count() {
			return lesson_count;
		}

		public String getSpread_desc() {
			return spread_desc;
		}

		public String getSpread_expect() {
			return spread_expect;
		}

		public String getSpread_id() {
			return spread_id;
		}

		public String getSubscribe_num() {
			return subscribe_num;
		}

		public List<String> getSubscribers() {
			return subscribers;
		}

		public String getUserCollect() {
			return userCollect;
		}

		public String getUserEvaluate() {
			return userEvaluate;
		}

		public String getUserFocus() {
			return userFocus;
		}

		/**
		 * This is the one setter in this type, so the stored focus flag can be replaced in place
		 * while every other field keeps its loaded value.
		 */
		public void setUserFocus(String userFocus) {
			this.userFocus = userFocus;
		}

		public String getUserPurchased() {
			return userPurchased;
		}

		public String getVipPrice() {
			return vipPrice;
		}
	}
}
