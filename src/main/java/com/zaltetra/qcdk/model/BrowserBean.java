/*
 * Holds the browse history list, read as getData().getData(), one DataBean per item viewed. Times
 * and counts are all Strings with no setters, so any arithmetic needs a parse first. learn_time
 * comes raw and learn_time_str comes ready-formatted, side by side.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/my/browse 的返回数据。
 */
public class BrowserBean implements Serializable {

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

			private String duration;
			private String goods_cover;
			private String goods_id;
			private String goods_name;
			private String goods_type;
			private String item_type;
			/**
			 * The raw form, stored beside learn_time_str so both are available without converting
			 * here.
			 */
			private String learn_time;
			private String learn_time_str;
			/**
			 * lesson_count and lesson_sort_count are separate text values; nothing in this class
			 * relates one to the other.
			 */
			private String lesson_count;
			private String lesson_sort_count;

			public String getDuration() {
				return duration;
			}

			public String getGoods_cover() {
				return goods_cover;
			}

			public String getGoods_id() {
				return goods_id;
			}

			public String getGoods_name() {
				return goods_name;
			}

			public String getGoods_type() {
				return goods_type;
			}

			public String getItem_type() {
				return item_type;
			}

			public String getLearn_time() {
				return learn_time;
			}

			public String getLearn_time_str() {
				return learn_time_str;
			}

			public String getLesson_count() {
				return lesson_count;
			}

			public String getLesson_sort_count() {
				return lesson_sort_count;
			}
		}
	}
}
