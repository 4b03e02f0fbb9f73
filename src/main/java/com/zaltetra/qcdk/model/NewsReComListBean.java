/*
 * Wraps an article list as data.data. Each row holds an article's id, title, origin, image, and
 * its evaluation and scan counts as strings.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/recommend/getInformation、/api/information/mornings 的返回数据。
 */
public class NewsReComListBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		/**
		 * These rows carry the same kind of data as MyCollectZixunBean rows but under names
		 * without the info_ prefix, so the two row types cannot be swapped.
		 */
		public static class DataBean implements Serializable {

			private String article_image;
			private String evaluate_count;
			private String id;
			private String origin;
			private String scan_count;
			private String title;

			public String getArticle_image() {
				return article_image;
			}

			public String getEvaluate_count() {
				return evaluate_count;
			}

			public String getId() {
				return id;
			}

			public String getOrigin() {
				return origin;
			}

			public String getScan_count() {
				return scan_count;
			}

			public String getTitle() {
				return title;
			}
		}
	}
}
