/*
 * Wraps a lesson list response as data.data. The outer DataBeanX only holds the list, and each
 * DataBean row carries one lesson's cover, name, type codes, lecturer and subscriber count as
 * strings. Each level is null until it is filled, so code that reaches the rows through
 * getData().getData() must handle null at either step.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/lesson/vipFree、api/lesson/goods、api/lesson/free 的返回数据。
 */
public class LessonListBean implements Serializable {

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

			private String goods_cover;
			private String goods_name;
			private String goods_type;
			private String group_id;
			private String item_type;
			private String lecturer_duty;
			private String lecturer_name;
			private String subscribe_num;
			/**
			 * Each row has a list of title strings rather than a single title.
			 */
			private List<String> title;
			private String type_str;

			public String getGoods_cover() {
				return goods_cover;
			}

			public String getGoods_name() {
				return goods_name;
			}

			public String getGoods_type() {
				return goods_type;
			}

			public String getGroup_id() {
				return group_id;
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

			public List<String> getTitle() {
				return title;
			}

			public String getType_str() {
				return type_str;
			}
		}
	}
}
