/*
 * Holds one page of replies under data: a total as a string plus a list of ReplayBean items. The
 * total is kept separately from the list and is not computed from the list's size.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/problem/replies 的返回数据。
 */
public class ReplayListBean implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String total;
		private List<ReplayBean> data;

		public String getTotal() {
			return total;
		}

		public List<ReplayBean> getData() {
			return data;
		}
	}
}
