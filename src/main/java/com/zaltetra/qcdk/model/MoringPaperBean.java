/*
 * Holds one morning-paper item under data: id, date, header, quote, content, share URL, type, a
 * count and a collect flag, all kept as strings.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 接口 api/information/morning 的返回数据。
 */
public class MoringPaperBean implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String content;
		private String count;
		private String date;
		private String header;
		private String id;
		/**
		 * Has no default value, unlike the flags in LessonDetailBean, so it stays null until set.
		 */
		private String is_collect;
		private String quote;
		private String share_url;
		private String type;

		public String getContent() {
			return content;
		}

		public String getCount() {
			return count;
		}

		public String getDate() {
			return date;
		}

		public String getHeader() {
			return header;
		}

		public String getId() {
			return id;
		}

		public String getIs_collect() {
			return is_collect;
		}

		/**
		 * This is the only setter, so the collect flag can be changed in place while the rest of
		 * the item stays as loaded.
		 */
		public void setIs_collect(String is_collect) {
			this.is_collect = is_collect;
		}

		public String getQuote() {
			return quote;
		}

		public String getShare_url() {
			return share_url;
		}

		public String getType() {
			return type;
		}
	}
}
