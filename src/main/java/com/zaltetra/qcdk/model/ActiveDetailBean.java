/*
 * Holds the detail of one activity: its dates, address, content, cover image, price, counts and
 * status, plus a list of members that each carry only an avatar and a name.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/activity/show 的返回数据。
 */
public class ActiveDetailBean implements Serializable {

	/**
	 * Null until set and when the reply has no data object; the getters return it without checks.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String activity_end_at;
		private String activity_start_at;
		private String address;
		private String content;
		private String cover;
		private String end_at;
		/**
		 * is_sign is the only numeric field; the counts, price and status stay strings as
		 * received.
		 */
		private int is_sign;
		/**
		 * Each member has its own nested class holding just avatar and member_name.
		 */
		private List<MemberBean> member;
		private String member_count;
		private String price;
		private String signup_count;
		private String start_at;
		private String status;
		private String title;

		public String getActivity_end_at() {
			return activity_end_at;
		}

		public String getActivity_start_at() {
			return activity_start_at;
		}

		public String getAddress() {
			return address;
		}

		public String getContent() {
			return content;
		}

		public String getCover() {
			return cover;
		}

		public String getEnd_at() {
			return end_at;
		}

		public int getIs_sign() {
			return is_sign;
		}

		public List<MemberBean> getMember() {
			return member;
		}

		public String getMember_count() {
			return member_count;
		}

		public String getPrice() {
			return price;
		}

		public String getSignup_count() {
			return signup_count;
		}

		public String getStart_at() {
			return start_at;
		}

		public String getStatus() {
			return status;
		}

		public String getTitle() {
			return title;
		}

		public static class MemberBean implements Serializable {

			private String avatar;
			private String member_name;

			public String getAvatar() {
				return avatar;
			}

			public String getMember_name() {
				return member_name;
			}
		}
	}
}
