/*
 * Nests DataBean, DetailBean and AnswersBean as static classes; only the innermost class holds
 * data, a content text and a type, both read-only.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 问题详情；只用到其中的追问/回复项 DataBean.DetailBean.AnswersBean。
 */
public class ProblemDetailBean implements Serializable {
	public static class DataBean implements Serializable {
		public static class DetailBean implements Serializable {
			public static class AnswersBean implements Serializable {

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
}
