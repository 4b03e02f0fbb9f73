/*
 * Describes a sign-up form as a list of fields. Each field has an id, a label, a notice, an int
 * type, choice options in fieldson and an editable value.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/activity/activityForm 的返回数据。
 */
public class SignFormBean implements Serializable {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String field_id;
		private List<String> fieldson;
		private String label;
		private String notice;
		private int type;
		/**
		 * value starts as an empty string rather than null, and setValue is the only way to change
		 * a field's answer.
		 */
		private String value = "";

		public String getField_id() {
			return field_id;
		}

		public List<String> getFieldson() {
			return fieldson;
		}

		public String getLabel() {
			return label;
		}

		public String getNotice() {
			return notice;
		}

		public int getType() {
			return type;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
