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

		public static class BannerBean implements Serializable {

			private String adv_detail;
			private String adv_image;
			private String adv_title;
			private String adv_type;
			private String adv_url;
			private ServerUrlBean server_url;

			public String getAdv_detail() {
				return adv_detail;
			}

			public String getAdv_image() {
				return adv_image;
			}

			public String getAdv_title() {
				return adv_title;
			}

			public String getAdv_type() {
				return adv_type;
			}

			public String getAdv_url() {
				return adv_url;
			}

			public ServerUrlBean getServer_url() {
				return server_url;
			}

			public static class ServerUrlBean implements Serializable {

				private String id;
				private String type;

				public String getId() {
					return id;
				}

				public String getType() {
					return type;
				}
			}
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
