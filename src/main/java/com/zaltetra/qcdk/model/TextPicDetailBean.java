/*
 * Wraps an int state and a String msg around a nested DataBean that carries one item's details as
 * String properties, two lists and a few defaults. The outer bean and DataBean are both
 * Serializable, and serializing the outer one writes its DataBean with it. Accessors store and
 * return values as given, with no copying or validation, so callers own the meaning of every
 * string, the parsing of numbers and the handling of nulls.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

public class TextPicDetailBean implements Serializable{

	/**
	 * state defaults to 0 and msg and data to null until set, so callers reading getData() must be
	 * ready for null when no data was set.
	 */
	private int state;
	private String msg;

	private DataBean data;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static, so a DataBean holds no reference to an outer TextPicDetailBean and can be built or
	 * kept on its own. It is a separate type from VideoDetailBean.DataBean despite the identical
	 * field names, so one cannot be assigned to the other.
	 */
	public static class DataBean implements Serializable {
		private String class_id;
		private String click_num;
		private String evaluate_num;
		private String goods_cover;
		private String goods_desc;
		private String goods_name;
		/**
		 * Prices such as goods_price, vipPrice, spread_price and lecturer_master_price are
		 * Strings, so any comparison or arithmetic has to parse them and cope with null or
		 * malformed text.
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
		 * userCollect, userFocus and userPurchased start as "0" for instances made with new, so
		 * reading them before a setter runs gives "0" rather than null. A setter given null
		 * replaces that default, and a deserialized instance holds whatever was written.
		 */
		private String userCollect = "0";
		private String userFocus = "0";
		private String userPurchased = "0";
		private String userEvaluate;
		private String vipPrice;
		private String goods_content;
		private String try_see_content;
		/**
		 * evaluate holds CommentBean items; serializing a DataBean whose list is non-empty also
		 * requires CommentBean and the list implementation to be Serializable, or writeObject
		 * throws NotSerializableException.
		 */
		private List<CommentBean> evaluate;
		/**
		 * subscribers is null until set; the getter hands back the stored list itself, so changes
		 * a caller makes to it show up in this bean.
		 */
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
		 * playback has no initializer and so starts null here, whereas VideoDetailBean.DataBean
		 * starts the same field at "0".
		 */
		private String playback;
		/**
		 * is_vip and lecturer_master_price also default to "0", while lecturer_master_id below has
		 * no initializer and starts null.
		 */
		private String is_vip = "0";

		/**
		 * The getters and setters for lecturer_master_price and lecturer_master_id come before
		 * their fields, which Java permits since field scope spans the whole class.
		 */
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

		public String getGoods_content() {
			return goods_content;
		}

		public void setGoods_content(String goods_content) {
			this.goods_content = goods_content;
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

		public String getTry_see_content() {
			return try_see_content;
		}

		public void setTry_see_content(String try_see_content) {
			this.try_see_content = try_see_content;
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
		 * Returns the stored list reference, not a copy, so edits made through it change this
		 * bean's state.
		 */
		public List<CommentBean> getEvaluate() {
			return evaluate;
		}

		/**
		 * Stores the caller's list as given; later changes the caller makes to it are visible
		 * here, and passing null clears it.
		 */
		public void setEvaluate(List<CommentBean> evaluate) {
			this.evaluate = evaluate;
		}

		public List<String> getSubscribers() {
			return subscribers;
		}

		public void setSubscribers(List<String> subscribers) {
			this.subscribers = subscribers;
		}

		public String getEvaluate_count() {
			return evaluate_count;
		}

		public void setEvaluate_count(String evaluate_count) {
			this.evaluate_count = evaluate_count;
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

		public String getPlayback() {
			return playback;
		}

		public void setPlayback(String playback) {
			this.playback = playback;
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
	}
}
