/*
 * Holds the follower list, read as getData().getData(); each item has an avatar, a name, a
 * user_lecturer_id and a focused flag. focused is the only field with a setter, so it is the one
 * value a caller can change on an item after parsing.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/lecturer/follower 的返回数据。
 */
public class AttentionMeBean implements Serializable {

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

			private String avatar;
			/**
			 * Stored as text, not a boolean; compare it with the exact string the server sends.
			 */
			private String focused;
			private String member_name;
			private String user_lecturer_id;

			public String getAvatar() {
				return avatar;
			}

			public String getFocused() {
				return focused;
			}

			public void setFocused(String focused) {
				this.focused = focused;
			}

			public String getMember_name() {
				return member_name;
			}

			public String getUser_lecturer_id() {
				return user_lecturer_id;
			}
		}
	}
}
