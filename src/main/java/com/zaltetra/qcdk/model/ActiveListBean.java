/*
 * Maps one page of the activity list: an outer data object wraps an inner data array, whose
 * entries carry a subset of the detail fields plus an int id.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/activity/index 的返回数据。
 */
public class ActiveListBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		/**
		 * getData().getData() reaches the entry list, and either level stays null until set, so
		 * check both before iterating.
		 */
		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean implements Serializable {

			private String activity_end_at;
			private String activity_start_at;
			private String address;
			private String cover;
			/**
			 * id and is_sign are ints; every other field is a string as received.
			 */
			private int id;
			private int is_sign;
			private String member_count;
			private String price;
			private String status;
			private String title;

			public String getActivity_end_at() {
				return activity_end_at;
			}

			public String getActivity_start_at() {
				return activity_start_at;
			}

			public String getAddress() {
				return address;
			}

			public String getCover() {
				return cover;
			}

			public int getId() {
				return id;
			}

			public int getIs_sign() {
				return is_sign;
			}

			public String getMember_count() {
				return member_count;
			}

			public String getPrice() {
				return price;
			}

			public String getStatus() {
				return status;
			}

			public String getTitle() {
				return title;
			}
		}
	}
}
