/*
 * Wraps an int state and a String msg around a nested DataBean whose fields match
 * TextPicDetailBean.DataBean name for name, except that playback starts at "0" here. Both classes
 * are Serializable, so the DataBean is written and read along with the outer bean. Every accessor
 * is a plain store or return, leaving callers to parse the text values, interpret the flag strings
 * and handle nulls.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

public class VideoDetailBean implements Serializable {

	/**
	 * state is an int and defaults to 0, while data and msg start null; nothing ties the value of
	 * state to whether data is present.
	 */
	private int state;

	/**
	 * The accessors for data precede the field declaration, which is legal because a field is in
	 * scope across the whole class body.
	 */
	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	private DataBean data;
	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * A static nested type with no link to an enclosing instance. It shares its field names with
	 * TextPicDetailBean.DataBean, but the two types are unrelated, so values must be copied field
	 * by field to move an item from one to the other.
	 */
	public static class DataBean implements Serializable {

		private String class_id;
		private String click_num;
		private String evaluate_num;
		private String goods_cover;
		private String goods_desc;
		private String goods_name;
		/**
		 * goods_price, vipPrice, spread_price and lecturer_master_price hold amounts as text, so
		 * arithmetic or comparison must first parse them and decide how to treat null or
		 * non-numeric values.
		 */
		private String goods_price;
		private String goods_state;
		private String goods_vip_scale;
		private String group_id;
		private String haveCourse;
		private String label;
		private String lecturer_avatar;
		private String lecturer_id;
		private String lecturer_name;
		private String subscribe_num;
		private String url;
		/**
		 * userCollect, userFocus and userPurchased read as "0" on an instance made with new until
		 * a setter replaces them, including with null.
		 */
		private String userCollect = "0";
		private String userFocus = "0";
		private String userPurchased = "0";
		private String userEvaluate;
		private String vipPrice;
		private String goods_content;
		private String try_see_content;
		/**
		 * If evaluate holds items when the bean is serialized, CommentBean and the concrete list
		 * class must both be Serializable; otherwise writeObject fails with
		 * NotSerializableException.
		 */
		private List<CommentBean> evaluate;
		private List<String> subscribers;
		private String member_course_count;
		private String spread_id;
		private String spread_desc;
		private String spread_price;
		private String spread_expect;
		private String spread_pic;
		private String lesson_count;
		private String evaluate_count;
		private String spread_rebate;
		/**
		 * playback, is_vip and lecturer_master_price start at "0"; lecturer_master_id,
		 * userEvaluate and the remaining strings start null.
		 */
		private String playback = "0";
		private String is_vip = "0";

		public String getLecturer_master_price() {
			return lecturer_master_price;
		}

		public void setLecturer_master_price(String lecturer_master_price) {
			this.lecturer_master_price = lecturer_master_price;
		}

		private String lecturer_master_price = "0";

		public String getLecturer_master_id() {
			return lecturer_master_id;
		}

		public void setLecturer_master_id(String lecturer_master_id) {
			this.lecturer_master_id = lecturer_master_id;
		}

		private String lecturer_master_id;

		public String getIs_vip() {
			return is_vip;
		}

		public void setIs_vip(String is_vip) {
			this.is_vip = is_vip;
		}

		/**
		 * A caller reading playback before any setter runs gets "0" here, not null as in
		 * TextPicDetailBean.
		 */
		public String getPlayback() {
			return playback;
		}

		public void setPlayback(String playback) {
			this.playback = playback;
		}

		public String getClass_id() {
			return class_id;
		}

		public void setClass_id(String class_id) {
			this.class_id = class_id;
		}

		public String getClick_num() {
			return click_num;
		}

		public void setClick_num(String click_num) {
			this.click_num = click_num;
		}

		public String getEvaluate_num() {
			return evaluate_num;
		}

		public void setEvaluate_num(String evaluate_num) {
			this.evaluate_num = evaluate_num;
		}

		public String getGoods_cover() {
			return goods_cover;
		}

		public void setGoods_cover(String goods_cover) {
			this.goods_cover = goods_cover;
		}

		public String getGoods_desc() {
			return goods_desc;
		}

		public void setGoods_desc(String goods_desc) {
			this.goods_desc = goods_desc;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}

		public String getGoods_price() {
			return goods_price;
		}

		public void setGoods_price(String goods_price) {
			this.goods_price = goods_price;
		}

		public String getGoods_state() {
			return goods_state;
		}

		public void setGoods_state(String goods_state) {
			this.goods_state = goods_state;
		}

		public String getGoods_vip_scale() {
			return goods_vip_scale;
		}

		public void setGoods_vip_scale(String goods_vip_scale) {
			this.goods_vip_scale = goods_vip_scale;
		}

		public String getGroup_id() {
			return group_id;
		}

		public void setGroup_id(String group_id) {
			this.group_id = group_id;
		}

		public String getHaveCourse() {
			return haveCourse;
		}

		public void setHaveCourse(String haveCourse) {
			this.haveCourse = haveCourse;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getLecturer_avatar() {
			return lecturer_avatar;
		}

		public void setLecturer_avatar(String lecturer_avatar) {
			this.lecturer_avatar = lecturer_avatar;
		}

		public String getLecturer_id() {
			return lecturer_id;
		}

		public void setLecturer_id(String lecturer_id) {
			this.lecturer_id = lecturer_id;
		}

		public String getLecturer_name() {
			return lecturer_name;
		}

		public void setLecturer_name(String lecturer_name) {
			this.lecturer_name = lecturer_name;
		}

		public String getSubscribe_num() {
			return subscribe_num;
		}

		public void setSubscribe_num(String subscribe_num) {
			this.subscribe_num = subscribe_num;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUserCollect() {
			return userCollect;
		}

		public void setUserCollect(String userCollect) {
			this.userCollect = userCollect;
		}

		public String getUserEvaluate() {
			return userEvaluate;
		}

		public void setUserEvaluate(String userEvaluate) {
			this.userEvaluate = userEvaluate;
		}

		public String getUserFocus() {
			return userFocus;
		}

		public void setUserFocus(String userFocus) {
			this.userFocus = userFocus;
		}

		public String getUserPurchased() {
			return userPurchased;
		}

		public void setUserPurchased(String userPurchased) {
			this.userPurchased = userPurchased;
		}

		public String getVipPrice() {
			return vipPrice;
		}

		public void setVipPrice(String vipPrice) {
			this.vipPrice = vipPrice;
		}

		/**
		 * Hands out the live list, so adding or removing items through the result alters this
		 * bean.
		 */
		public List<CommentBean> getEvaluate() {
			return evaluate;
		}

		/**
		 * Keeps the passed list itself rather than a copy; a null argument leaves evaluate null,
		 * and getEvaluate() then returns null.
		 */
		public void setEvaluate(List<CommentBean> evaluate) {
			this.evaluate = evaluate;
		}

		/**
		 * Like getEvaluate(), returns the stored reference, which is null until setSubscribers
		 * runs.
		 */
		public List<String> getSubscribers() {
			return subscribers;
		}

		/**
		 * Stores the reference as given, so the caller and this bean share one list afterwards.
		 */
		public void setSubscribers(List<String> subscribers) {
			this.subscribers = subscribers;
		}

		public String getEvaluate_count() {
			return evaluate_count;
		}

		public void setEvaluate_count(String evaluate_count) {
			this.evaluate_count = evaluate_count;
		}

		public String getGoods_content() {
			return goods_content;
		}

		public void setGoods_content(String goods_content) {
			this.goods_content = goods_content;
		}

		public String getLesson_count() {
			return lesson_count;
		}

		public void setLesson_count(String lesson_count) {
			this.lesson_count = lesson_count;
		}

		public String getMember_course_count() {
			return member_course_count;
		}

		public void setMember_course_count(String member_course_count) {
			this.member_course_count = member_course_count;
		}

		public String getSpread_desc() {
			return spread_desc;
		}

		public void setSpread_desc(String spread_desc) {
			this.spread_desc = spread_desc;
		}

		public String getSpread_expect() {
			return spread_expect;
		}

		public void setSpread_expect(String spread_expect) {
			this.spread_expect = spread_expect;
		}

		public String getSpread_id() {
			return spread_id;
		}

		public void setSpread_id(String spread_id) {
			this.spread_id = spread_id;
		}

		public String getSpread_pic() {
			return spread_pic;
		}

		public void setSpread_pic(String spread_pic) {
			this.spread_pic = spread_pic;
		}

		public String getSpread_price() {
			return spread_price;
		}

		public void setSpread_price(String spread_price) {
			this.spread_price = spread_price;
		}

		public String getSpread_rebate() {
			return spread_rebate;
		}

		public void setSpread_rebate(String spread_rebate) {
			this.spread_rebate = spread_rebate;
		}

		public String getTry_see_content() {
			return try_see_content;
		}

		public void setTry_see_content(String try_see_content) {
			this.try_see_content = try_see_content;
		}
	}
}
