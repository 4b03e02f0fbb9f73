/*
 * Carries one article's detail at data: title, content, image, origin, publish time, type and a
 * collect flag. The collect flag is the only field with a setter, so it can be updated on the
 * loaded object while everything else stays as received.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 接口 api/information/detail 的返回数据。
 */
public class ZixunDetail implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String article_image;
		private String content;
		private String is_collect;
		private String origin;
		private String publish_at;
		private String title;
		private String type;

		public String getArticle_image() {
			return article_image;
		}

		public String getContent() {
			return content;
		}

		public String getIs_collect() {
			return is_collect;
		}

		public void setIs_collect(String is_collect) {
			this.is_collect = is_collect;
		}

		public String getOrigin() {
			return origin;
		}

		public String getPublish_at() {
			return publish_at;
		}

		public String getTitle() {
			return title;
		}

		public String getType() {
			return type;
		}
	}
}
