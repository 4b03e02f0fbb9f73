/*
 * Holds the search page's two word lists under data, history searches and hot searches, where each
 * item holds only a name.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/lesson/getSearch 的返回数据。
 */
public class SearchBean implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private List<HistorySearchBean> history_search;
		private List<HotSearchBean> hot_search;

		public List<HistorySearchBean> getHistory_search() {
			return history_search;
		}

		public List<HotSearchBean> getHot_search() {
			return hot_search;
		}

		/**
		 * History and hot items have the same shape but are separate classes, so items from one
		 * list cannot be added to the other.
		 */
		public static class HistorySearchBean implements Serializable {

			private String name;

			public String getName() {
				return name;
			}
		}

		public static class HotSearchBean implements Serializable {

			private String name;

			public String getName() {
				return name;
			}
		}
	}
}
