/*
 * Holds two lists from the recommend endpoints, both read through getData(): information articles
 * and lesson groups. The two lists are independent, so either can be null or empty while the other
 * has items. All values are Strings, and none has a setter.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/recommend/getLessonAndInformation、api/recommend/getMorningRecommend 的返回数据。
 */
public class ClassAndNewsBean implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		/**
		 * Null when the response omits the key; check each list on its own.
		 */
		private List<InformationBean> information;
		private List<LessonsBean> lessons;

		public List<InformationBean> getInformation() {
			return information;
		}

		public List<LessonsBean> getLessons() {
			return lessons;
		}

		public static class InformationBean implements Serializable {

			private String article_image;
			private String id;
			private String title;

			public String getArticle_image() {
				return article_image;
			}

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}
		}

		public static class LessonsBean implements Serializable {

			/**
			 * goods_type and item_type are separate text fields, both passed on as received.
			 */
			private String goods_type;
			private String group_cover;
			private String group_id;
			private String group_name;
			private String item_type;
			private String lecturer_name;

			public String getGoods_type() {
				return goods_type;
			}

			public String getGroup_cover() {
				return group_cover;
			}

			public String getGroup_id() {
				return group_id;
			}

			public String getGroup_name() {
				return group_name;
			}

			public String getItem_type() {
				return item_type;
			}

			public String getLecturer_name() {
				return lecturer_name;
			}
		}
	}
}
