/*
 * Holds evaluations, read as getData().getData(). Each has a children list of ReplayEvaluteBean
 * and a separate children_count. children is the one list in these model classes that can be
 * replaced through a setter, and is_thumb and thumb_count can be set as well.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/information/evals、api/information/evalOne 的返回数据。
 */
public class EvaluteBean implements Serializable {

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

			private List<ReplayEvaluteBean> children;
			/**
			 * Text held apart from children; nothing updates it when the list changes.
			 */
			private String children_count;
			private String geval_content;
			private String id;
			private String is_mine;
			private String is_thumb;
			private String member_avatar;
			private String member_name;
			private String thumb_count;
			private String timeDesc;

			public List<ReplayEvaluteBean> getChildren() {
				return children;
			}

			/**
			 * Replaces only the list reference; children_count keeps its parsed value, so a caller
			 * that changes the list must treat the count on its own.
			 */
			public void setChildren(List<ReplayEvaluteBean> children) {
				this.children = children;
			}

			public String getChildren_count() {
				return children_count;
			}

			public String getGeval_content() {
				return geval_content;
			}

			public String getId() {
				return id;
			}

			public String getIs_mine() {
				return is_mine;
			}

			public String getIs_thumb() {
				return is_thumb;
			}

			public void setIs_thumb(String is_thumb) {
				this.is_thumb = is_thumb;
			}

			public String getMember_avatar() {
				return member_avatar;
			}

			public String getMember_name() {
				return member_name;
			}

			public String getThumb_count() {
				return thumb_count;
			}

			/**
			 * Takes text, like the other counts; parse the current value, adjust it, then store
			 * the result back as a String.
			 */
			public void setThumb_count(String thumb_count) {
				this.thumb_count = thumb_count;
			}

			public String getTimeDesc() {
				return timeDesc;
			}
		}
	}
}
