/*
 * Holds the lessons list for the master home page: a total and one DataBean per lesson group, read
 * as getData().getData(). All fields are Strings, filled only from the parsed response, with no
 * setters.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/master/homeMyLessons 的返回数据。
 */
public class AnswerMainLessonBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		/**
		 * Stored as text and not computed from data, so parse it before use.
		 */
		private String total;
		private List<DataBean> data;

		public String getTotal() {
			return total;
		}

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean implements Serializable {

			private String goods_type;
			private String group_cover;
			private String group_desc;
			private String group_id;
			private String group_name;
			private String item_type;
			private String lecturer_duty;
			private String lecturer_name;
			/**
			 * A count as text; "100" sorts before "20" as a string, so parse it before comparing.
			 */
			private String subscribe_num;

			public String getGoods_type() {
				return goods_type;
			}

			public String getGroup_cover() {
				return group_cover;
			}

			public String getGroup_desc() {
				return group_desc;
			}

			public String getGroup_id() {
				return group_id;
			}

			public String getGroup_name() {
				return group_name;
			}

			public String getItem_type() {
				return item_type;
			}

			public String getLecturer_duty() {
				return lecturer_duty;
			}

			public String getLecturer_name() {
				return lecturer_name;
			}

			public String getSubscribe_num() {
				return subscribe_num;
			}
		}
	}
}
