/*
 * Wraps a list of CommentBean items and an overall eval_score, both read through getData(). The
 * list reuses the top-level CommentBean type rather than a nested one.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/evaluate/lesson 的返回数据。
 */
public class CommentListBean implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		/**
		 * The overall score as text, held apart from the per-item scores in data.
		 */
		private String eval_score;
		private List<CommentBean> data;

		public String getEval_score() {
			return eval_score;
		}

		public List<CommentBean> getData() {
			return data;
		}
	}
}
