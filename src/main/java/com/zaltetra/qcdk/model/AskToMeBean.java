/*
 * Holds questions addressed to the master, read as getData().getData(), one DataBean per question.
 * Each item stores both a raw status and a display string, status_str, so showing the status needs
 * no mapping here. Every field is a String, price and stars included, and none can be set after
 * parsing.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/master/questMe 的返回数据。
 */
public class AskToMeBean implements Serializable {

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

			private String answer_id;
			private String content;
			private String created_at;
			private String id;
			private String member_avatar;
			private String member_name;
			private String pic;
			/**
			 * price and stars are text; parse before arithmetic, and handle null, because a
			 * missing key stays null.
			 */
			private String price;
			private String stars;
			/**
			 * Raw status kept beside status_str; the two are set independently, and nothing here
			 * checks that they agree.
			 */
			private String status;
			private String status_str;
			private String type;

			public String getAnswer_id() {
				return answer_id;
			}

			public String getContent() {
				return content;
			}

			public String getCreated_at() {
				return created_at;
			}

			public String getId() {
				return id;
			}

			public String getMember_avatar() {
				return member_avatar;
			}

			public String getMember_name() {
				return member_name;
			}

			public String getPic() {
				return pic;
			}

			public String getPrice() {
				return price;
			}

			public String getStars() {
				return stars;
			}

			public String getStatus() {
				return status;
			}

			public String getStatus_str() {
				return status_str;
			}

			public String getType() {
				return type;
			}
		}
	}
}
