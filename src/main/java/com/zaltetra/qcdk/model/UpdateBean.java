/*
 * Carries a version-check result: a download link, an update flag, a description and a version
 * split into three separate String parts. Comparing versions means parsing those three parts; this
 * class does no comparison itself.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 接口 api/my/checkVersionUpdate 的返回数据。
 */
public class UpdateBean implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String download_url;
		private String is_update;
		private String major_version;
		private String phase_version;
		private String subversion_version;
		private String update_desc;

		public String getDownload_url() {
			return download_url;
		}

		public String getIs_update() {
			return is_update;
		}

		public String getMajor_version() {
			return major_version;
		}

		public String getPhase_version() {
			return phase_version;
		}

		public String getSubversion_version() {
			return subversion_version;
		}

		public String getUpdate_desc() {
			return update_desc;
		}
	}
}
