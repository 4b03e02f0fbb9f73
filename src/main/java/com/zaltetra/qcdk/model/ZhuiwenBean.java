/*
 * Carries a result at data with a total count, kept as a String, and a list of entries. Each entry
 * holds only a content string and a type string.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/problem/answerChase 的返回数据。
 */
public class ZhuiwenBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		private String total;
		private List<DataBean> data;

		public String getTotal() {
			return total;
		}

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean implements Serializable {

			private String content;
			private String type;

			public String getContent() {
				return content;
			}

			public String getType() {
				return type;
			}
		}
	}
}
