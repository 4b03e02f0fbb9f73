/*
 * Carries a header at data with two lists. The banners reuse the home banner type and add nothing
 * to it. The type entries each give an id and a name. Both lists stay null unless filled from
 * outside.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/information/banner 的返回数据。
 */
public class ZiXunCategory implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private List<BannerBean> banner;
		private List<TypesBean> types;

		public List<BannerBean> getBanner() {
			return banner;
		}

		public List<TypesBean> getTypes() {
			return types;
		}

		/** 与首页轮播图相同 */
		public static class BannerBean extends HomeBean.DataBean.BannerBean {
		}

		public static class TypesBean implements Serializable {

			private String id;
			private String name;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}
		}
	}
}
