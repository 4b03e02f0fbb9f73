/*
 * Holds one lesson's playable content under data: name, cover, description, content text, a media
 * URL and the attachments as CourseBean items. playback is the only field with a preset value.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/lesson/single 的返回数据。
 */
public class LessonPlayBean implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private List<CourseBean> attach;
		private String goods_content;
		private String goods_cover;
		private String goods_desc;
		private String goods_name;
		private String goods_url;
		/**
		 * Starts as "0", so getPlayback() returns "0" instead of null when no value has been set.
		 */
		private String playback = "0";

		public List<CourseBean> getAttach() {
			return attach;
		}

		public String getGoods_content() {
			return goods_content;
		}

		public String getGoods_cover() {
			return goods_cover;
		}

		public String getGoods_desc() {
			return goods_desc;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_url() {
			return goods_url;
		}

		public String getPlayback() {
			return playback;
		}
	}
}
