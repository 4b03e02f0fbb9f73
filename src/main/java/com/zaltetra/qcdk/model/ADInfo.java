/*
 * Serializable pair of strings with plain accessors; content can be set but is not read back in
 * this class.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 轮播图的一项：图片地址和标题，由横幅数据填入，不从接口解析。
 */
public class ADInfo implements Serializable {

	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
