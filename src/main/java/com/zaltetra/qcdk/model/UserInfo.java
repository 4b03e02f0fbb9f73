/*
 * Carries the current user's profile at data: identity, contact, company, membership and
 * notification settings, plus two question counts. Every value, including counts, flags and dates,
 * is a String. No field has a setter, so changing any of them means loading a new object.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 接口 api/my/info 的返回数据。
 */
public class UserInfo implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String ask_me_count;
		private String avatar;
		private String birthday;
		private String company_ads;
		private String company_name;
		private String duty;
		/**
		 * The flag fields here (is_master, notify_lesson, notify_system) are Strings whose
		 * encoding this class does not define. Compare them against the exact values received
		 * rather than parsing them as booleans.
		 */
		private String is_master;
		private String me_ask_count;
		private String member_class;
		private String member_mobile;
		private String member_name;
		private String member_sex;
		private String notify_lesson;
		private String notify_system;
		private String truename;
		private String valid_time;
		private String weixin_unionid;

		public String getAsk_me_count() {
			return ask_me_count;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getCompany_ads() {
			return company_ads;
		}

		public String getCompany_name() {
			return company_name;
		}

		public String getDuty() {
			return duty;
		}

		public String getIs_master() {
			return is_master;
		}

		public String getMe_ask_count() {
			return me_ask_count;
		}

		public String getMember_class() {
			return member_class;
		}

		public String getMember_mobile() {
			return member_mobile;
		}

		public String getMember_name() {
			return member_name;
		}

		public String getMember_sex() {
			return member_sex;
		}

		public String getNotify_lesson() {
			return notify_lesson;
		}

		public String getNotify_system() {
			return notify_system;
		}

		public String getTruename() {
			return truename;
		}

		public String getValid_time() {
			return valid_time;
		}

		public String getWeixin_unionid() {
			return weixin_unionid;
		}
	}
}
