/*
 * Carries a list of sign-ups at data.data. Each entry pairs a sign-up time string with a nested
 * member object giving avatar and name. The member object is separate and never assigned here, so
 * check getMember() for null before reading its fields.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/activity/user 的返回数据。
 */
public class UserActiveListBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean implements Serializable {

			private MemberBean member;
			private String sign_up_at;

			public MemberBean getMember() {
				return member;
			}

			public String getSign_up_at() {
				return sign_up_at;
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
}
