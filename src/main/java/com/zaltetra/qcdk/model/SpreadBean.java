/*
 * Holds the user's spread summary under data: counts, level, limit, percent, status and its text,
 * all-time and unsettled price totals, and a nested list of spread items. Every value is a string,
 * so sums and percentages must be parsed before arithmetic. The item list sits two levels below
 * the summary and is reached through getData().getSpreads().getData(), where each step can be
 * null.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/my/spread 的返回数据。
 */
public class SpreadBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		/**
		 * Counts such as count, order_count and vip_count are text; compared as strings, "9" sorts
		 * after "10", so parse them before ordering or summing.
		 */
		private String count;
		private String lesson_count;
		private String level_sort;
		private String limit;
		private String order_count;
		private String percent;
		private String share_man_status;
		private String share_man_str;
		/**
		 * spread_all_price and spread_unsettled_price are stored as given; no rounding or currency
		 * formatting happens in this class.
		 */
		private String spread_all_price;
		private String spread_unsettled_price;
		private SpreadsBean spreads;
		private String vip_count;

		public String getCount() {
			return count;
		}

		public String getLesson_count() {
			return lesson_count;
		}

		public String getLevel_sort() {
			return level_sort;
		}

		public String getLimit() {
			return limit;
		}

		public String getOrder_count() {
			return order_count;
		}

		public String getPercent() {
			return percent;
		}

		public String getShare_man_status() {
			return share_man_status;
		}

		public String getShare_man_str() {
			return share_man_str;
		}

		public String getSpread_all_price() {
			return spread_all_price;
		}

		public String getSpread_unsettled_price() {
			return spread_unsettled_price;
		}

		public SpreadsBean getSpreads() {
			return spreads;
		}

		public String getVip_count() {
			return vip_count;
		}

		public static class SpreadsBean implements Serializable {

			private List<DataBean> data;

			public List<DataBean> getData() {
				return data;
			}

			/**
			 * Each item carries its own group_id, item_type and goods_type alongside id, like the
			 * rows in LessonListBean.
			 */
			public static class DataBean implements Serializable {

				private String expect;
				private String goods_type;
				private String group_id;
				private String id;
				private String item_type;
				private String lecturer_name;
				private String pic;
				private String title;

				public String getExpect() {
					return expect;
				}

				public String getGoods_type() {
					return goods_type;
				}

				public String getGroup_id() {
					return group_id;
				}

				public String getId() {
					return id;
				}

				public String getItem_type() {
					return item_type;
				}

				public String getLecturer_name() {
					return lecturer_name;
				}

				public String getPic() {
					return pic;
				}

				public String getTitle() {
					return title;
				}
			}
		}
	}
}
