/*
 * Mirrors a paged record reply whose data object wraps a second data array of entries, with field
 * names matching the JSON keys.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/my/accountRecord、api/my/bccRecord 的返回数据。
 */
public class AccountBean implements Serializable {

	/**
	 * getData().getData() reaches the entry list; each level stays null until it is set.
	 */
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

			private String created_at;
			private String from_member_name;
			private String note;
			/**
			 * Amounts stay strings exactly as received, so callers parse them before doing
			 * arithmetic.
			 */
			private String price;
			private String settle;
			private String type;
			private String type_str;

			public String getCreated_at() {
				return created_at;
			}

			public String getFrom_member_name() {
				return from_member_name;
			}

			public String getNote() {
				return note;
			}

			public String getPrice() {
				return price;
			}

			public String getSettle() {
				return settle;
			}

			public String getType() {
				return type;
			}

			public String getType_str() {
				return type_str;
			}
		}
	}
}
