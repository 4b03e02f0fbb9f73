/*
 * Holds a message-list response with the same entry shape as MessageBean, except for the link
 * object, which here points to a course through course_id, goods_type, item_type and type. The two
 * classes are unrelated, so an entry of one cannot be used as the other.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/message/list 的返回数据。
 */
public class MessageCommentBean implements Serializable {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String from_avatar;
		private String from_name;
		private String mid;
		private String msg_body;
		private MsgLinkBean msg_link;
		private String msg_open;
		private String timeDesc;

		public String getFrom_avatar() {
			return from_avatar;
		}

		public String getFrom_name() {
			return from_name;
		}

		public String getMid() {
			return mid;
		}

		public String getMsg_body() {
			return msg_body;
		}

		public MsgLinkBean getMsg_link() {
			return msg_link;
		}

		public String getMsg_open() {
			return msg_open;
		}

		/**
		 * This is the only setter, so the open flag can be updated in place.
		 */
		public void setMsg_open(String msg_open) {
			this.msg_open = msg_open;
		}

		public String getTimeDesc() {
			return timeDesc;
		}

		/**
		 * Course-related link fields; MessageBean's link has info_id and is_morning in place of
		 * these.
		 */
		public static class MsgLinkBean implements Serializable {

			private String course_id;
			private String goods_type;
			private String item_type;
			private String type;

			public String getCourse_id() {
				return course_id;
			}

			public String getGoods_type() {
				return goods_type;
			}

			public String getItem_type() {
				return item_type;
			}

			public String getType() {
				return type;
			}
		}
	}
}
