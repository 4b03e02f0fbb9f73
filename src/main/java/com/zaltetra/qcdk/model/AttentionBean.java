/*
 * Holds the list returned by the lecturer focuses endpoint, read as getData().getData(); each item
 * gives a lecturer's id, name and avatar as Strings, with no setters.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/lecturer/focuses 的返回数据。
 */
public class AttentionBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		/**
		 * Null when the key is absent; check before iterating.
		 */
		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean implements Serializable {

			private String lecturer_avatar;
			private String lecturer_id;
			private String lecturer_name;

			public String getLecturer_avatar() {
				return lecturer_avatar;
			}

			public String getLecturer_id() {
				return lecturer_id;
			}

			public String getLecturer_name() {
				return lecturer_name;
			}
		}
	}
}
