/*
 * Carries membership info at data: a content text, a membership flag, and current and former
 * prices. All are Strings that callers must parse before doing arithmetic.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 接口 api/my/vipInfo 的返回数据。
 */
public class VipBean implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String content;
		private String is_vip;
		private String vip_old_price;
		private String vip_price;

		public String getContent() {
			return content;
		}

		public String getIs_vip() {
			return is_vip;
		}

		public String getVip_old_price() {
			return vip_old_price;
		}

		public String getVip_price() {
			return vip_price;
		}
	}
}
