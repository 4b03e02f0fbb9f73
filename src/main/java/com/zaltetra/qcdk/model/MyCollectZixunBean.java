/*
 * Wraps the user's collected-article list as data.data. Each row describes one article: image,
 * title, origin, type, and its evaluation and scan counts. Every row field has the info_ prefix,
 * unlike the otherwise similar rows of NewsReComListBean.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/my/information 的返回数据。
 */
public class MyCollectZixunBean implements Serializable {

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

			private String info_article_image;
			/**
			 * The evaluation and scan counts are strings, so they must be parsed before any
			 * numeric use.
			 */
			private String info_evaluate_count;
			private String info_id;
			private String info_origin;
			private String info_scan_count;
			private String info_title;
			private String info_type;

			public String getInfo_article_image() {
				return info_article_image;
			}

			public String getInfo_evaluate_count() {
				return info_evaluate_count;
			}

			public String getInfo_id() {
				return info_id;
			}

			public String getInfo_origin() {
				return info_origin;
			}

			public String getInfo_scan_count() {
				return info_scan_count;
			}

			public String getInfo_title() {
				return info_title;
			}

			public String getInfo_type() {
				return info_type;
			}
		}
	}
}
