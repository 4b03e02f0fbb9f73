/*
 * Holds combined search results under data: a course part and a list of lecturers. The course rows
 * subclass ClassListBean.DataBeanX.DataBean without adding any members, so they have exactly its
 * fields. Each lecturer entry has id, avatar, info, name and a focus flag.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/lesson/search 的返回数据。
 */
public class SearchAllBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		private CourseBean course;
		private List<LecturerBean> lecturer;

		public CourseBean getCourse() {
			return course;
		}

		public List<LecturerBean> getLecturer() {
			return lecturer;
		}

		public static class CourseBean implements Serializable {

			private List<DataBean> data;

			public List<DataBean> getData() {
				return data;
			}

			/** 与推荐课程列表的行相同 */
			public static class DataBean extends ClassListBean.DataBeanX.DataBean {
			}
		}

		public static class LecturerBean implements Serializable {

			private String id;
			private String is_focus;
			private String lecturer_avatar;
			private String lecturer_info;
			private String lecturer_name;

			public String getId() {
				return id;
			}

			public String getIs_focus() {
				return is_focus;
			}

			/**
			 * This is the only setter here, so a lecturer's focus flag can be replaced in place
			 * while the rest of the search result stays as loaded.
			 */
			public void setIs_focus(String is_focus) {
				this.is_focus = is_focus;
			}

			public String getLecturer_avatar() {
				return lecturer_avatar;
			}

			public String getLecturer_info() {
				return lecturer_info;
			}

			public String getLecturer_name() {
				return lecturer_name;
			}
		}
	}
}
