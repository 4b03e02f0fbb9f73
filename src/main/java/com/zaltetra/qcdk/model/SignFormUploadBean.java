/*
 * Holds one submitted form answer, which is set once through the constructor. Only label and value
 * have getters.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 报名表单提交的一项，以 JSON 数组 [{field_id,label,value}] 发给接口。
 */
public class SignFormUploadBean implements Serializable {

	private String field_id;
	private String label;
	private String value;

	public SignFormUploadBean(String field_id, String label, String value) {
		this.field_id = field_id;
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
