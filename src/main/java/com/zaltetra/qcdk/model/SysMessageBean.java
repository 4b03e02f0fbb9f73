/*
 * Holds a list of messages, each with a sender name, a body, a ready-made time description and a
 * link object made of group, spread and type strings. The link is its own Serializable type, so an
 * entry can be serialized whole.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/message/list 的返回数据。
 */
public class SysMessageBean implements Serializable {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String from_name;
		private String msg_body;
		private MsgLinkBean msg_link;
		private String timeDesc;

		public String getFrom_name() {
			return from_name;
		}

		public String getMsg_body() {
			return msg_body;
		}

		public MsgLinkBean getMsg_link() {
			return msg_link;
		}

		public String getTimeDesc() {
			return timeDesc;
		}

		public static class MsgLinkBean implements Serializable {

			private String group_id;
			private String spread_id;
			private String type;

			public String getGroup_id() {
				return group_id;
			}

			public String getSpread_id() {
				return spread_id;
			}

			public String getType() {
				return type;
			}
		}
	}
}
