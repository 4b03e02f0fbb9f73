/*
 * Read-only holder for purchase records nested two levels down at data.data, each giving group,
 * buyer, time, price, rebate and settlement values. Every value is a String, prices included, so
 * callers parse numbers themselves. All three levels implement Serializable, so the whole tree can
 * be serialized together.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/shareMan/lessonLog、api/shareMan/vipLog 的返回数据。
 */
public class SpreadLessonBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		/**
		 * Nothing in this class assigns this list, so it stays null until filled from outside;
		 * null-check it before iterating.
		 */
		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean implements Serializable {

			private String buy_member_name;
			private String created_at;
			private String group_cover;
			private String group_id;
			private String group_name;
			private String group_type;
			private String is_settled;
			private String item_type;
			private String price;
			private String rebate_price;

			public String getBuy_member_name() {
				return buy_member_name;
			}

			public String getCreated_at() {
				return created_at;
			}

			public String getGroup_cover() {
				return group_cover;
			}

			public String getGroup_id() {
				return group_id;
			}

			public String getGroup_name() {
				return group_name;
			}

			public String getGroup_type() {
				return group_type;
			}

			public String getIs_settled() {
				return is_settled;
			}

			public String getItem_type() {
				return item_type;
			}

			public String getPrice() {
				return price;
			}

			public String getRebate_price() {
				return rebate_price;
			}
		}
	}
}
