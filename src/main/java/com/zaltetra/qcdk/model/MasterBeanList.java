/*
 * Wraps an answerer list response nested three levels deep, so the rows sit under data.list.data.
 * Each row has the same fields as MasterBean except desc, and its own ClassesBean keeps only
 * class_name. The row type does not extend MasterBean, so a row cannot be cast to MasterBean; code
 * that needs one must copy the fields across.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/master/index、api/problem/masters 的返回数据。
 */
public class MasterBeanList implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		/**
		 * This extra list level puts the rows at getData().getList().getData(), and any step of
		 * that path can be null.
		 */
		private ListBean list;

		public ListBean getList() {
			return list;
		}

		public static class ListBean implements Serializable {

			private List<DataBean> data;

			public List<DataBean> getData() {
				return data;
			}

			public static class DataBean implements Serializable {

				private String agree_count;
				private String answered_count;
				private List<ClassesBean> classes;
				private String goods_rate;
				private String id;
				private String lecturer_id;
				private String member_avatar;
				private String member_name;
				private String price;
				private String title;

				public String getAgree_count() {
					return agree_count;
				}

				public String getAnswered_count() {
					return answered_count;
				}

				public List<ClassesBean> getClasses() {
					return classes;
				}

				public String getGoods_rate() {
					return goods_rate;
				}

				public String getId() {
					return id;
				}

				public String getLecturer_id() {
					return lecturer_id;
				}

				public String getMember_avatar() {
					return member_avatar;
				}

				public String getMember_name() {
					return member_name;
				}

				public String getPrice() {
					return price;
				}

				public String getTitle() {
					return title;
				}

				public static class ClassesBean implements Serializable {

					/**
					 * Only the class name is kept here; there is no class_id, unlike
					 * MasterBean.ClassesBean.
					 */
					private String class_name;

					public String getClass_name() {
						return class_name;
					}
				}
			}
		}
	}
}
