/*
 * Wraps the user's lesson list as data.data. Each row holds a course's id, cover, name, type
 * codes, duration, lesson count and three learning-record values, all as strings with no defaults.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/my/lesson 的返回数据。
 */
public class MyLessonBean implements Serializable {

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

			private String course_id;
			/**
			 * duration and lesson_count are text, so they must be converted before any arithmetic
			 * or comparison.
			 */
			private String duration;
			private String goods_cover;
			private String goods_name;
			private String goods_type;
			private String item_type;
			/**
			 * The three learn_ fields are stored exactly as given; no time parsing or formatting
			 * happens in this class.
			 */
			private String learn_record_lesson;
			private String learn_record_time;
			private String learn_time_str;
			private String lesson_count;

			public String getCourse_id() {
				return course_id;
			}

			public String getDuration() {
				return duration;
			}

			public String getGoods_cover() {
				return goods_cover;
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

			public String getLearn_record_lesson() {
				return learn_record_lesson;
			}

			public String getLearn_record_time() {
				return learn_record_time;
			}

			public String getLearn_time_str() {
				return learn_time_str;
			}

			public String getLesson_count() {
				return lesson_count;
			}
		}
	}
}
