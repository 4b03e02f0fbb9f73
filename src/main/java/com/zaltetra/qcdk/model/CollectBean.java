/*
 * Holds the collections list, read as getData().getData(). Each item names a collected goods entry
 * by goods_id, goods_type and item_type, with an image, name, description and subscriber count.
 * Every value is a String, and there are no setters.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/my/collections 的返回数据。
 */
public class CollectBean implements Serializable {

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

			private String collect_image;
			private String collect_name;
			private String goods_desc;
			private String goods_id;
			private String goods_type;
			private String item_type;
			/**
			 * Text, not a number, and null when the key is absent; parse it before arithmetic.
			 */
			private String subscribe_num;

			public String getCollect_image() {
				return collect_image;
			}

			public String getCollect_name() {
				return collect_name;
			}

			public String getGoods_desc() {
				return goods_desc;
			}

			public String getGoods_id() {
				return goods_id;
			}

			public String getGoods_type() {
				return goods_type;
			}

			public String getItem_type() {
				return item_type;
			}

			public String getSubscribe_num() {
				return subscribe_num;
			}
		}
	}
}
