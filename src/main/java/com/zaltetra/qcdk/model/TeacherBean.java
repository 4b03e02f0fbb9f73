/*
 * Carries one lecturer's profile at data, with that lecturer's goods nested further down at
 * data.course.data. Counts, scores and prices are all Strings, so numeric use needs parsing by the
 * caller. Only the focus flag has a setter; every other value stays as loaded.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/lecturer/index 的返回数据。
 */
public class TeacherBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		private String company_name;
		/**
		 * The course list sits inside a wrapper object, so entries are reached as
		 * getCourse().getData(). Either step can be null, since this class assigns neither.
		 */
		private CourseBean course;
		private String course_count;
		private String evaluate_score;
		/**
		 * The only mutable field in this tree: setIsFocus updates the flag on the held object
		 * after loading, without rebuilding it.
		 */
		private String isFocus;
		private String lecturer_avatar;
		private String lecturer_info;
		private String lecturer_master_id;
		private String lecturer_master_price;
		private String lecturer_name;
		private String student_num;

		public String getCompany_name() {
			return company_name;
		}

		public CourseBean getCourse() {
			return course;
		}

		public String getCourse_count() {
			return course_count;
		}

		public String getEvaluate_score() {
			return evaluate_score;
		}

		public String getIsFocus() {
			return isFocus;
		}

		public void setIsFocus(String isFocus) {
			this.isFocus = isFocus;
		}

		public String getLecturer_avatar() {
			return lecturer_avatar;
		}

		public String getLecturer_info() {
			return lecturer_info;
		}

		public String getLecturer_master_id() {
			return lecturer_master_id;
		}

		public String getLecturer_master_price() {
			return lecturer_master_price;
		}

		public String getLecturer_name() {
			return lecturer_name;
		}

		public String getStudent_num() {
			return student_num;
		}

		public static class CourseBean implements Serializable {

			private List<DataBean> data;

			public List<DataBean> getData() {
				return data;
			}

			public static class DataBean implements Serializable {

				private String goods_cover;
				private String goods_desc;
				private String goods_name;
				private String goods_type;
				private String group_id;
				private String item_type;
				private String subscribe_num;

				public String getGoods_cover() {
					return goods_cover;
				}

				public String getGoods_desc() {
					return goods_desc;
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

				public String getSubscribe_num() {
					return subscribe_num;
				}
			}
		}
	}
}
