/*
 * Wraps the user's own question list as data.data. Each row combines the question, its status and
 * star rating with the answerer's avatar, name, price and title, all kept as strings.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/problem/myProblems 的返回数据。
 */
public class QuestionListBean implements Serializable {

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
			/**
			 * create_time is stored as given; this class does no date parsing or formatting.
			 */
			private String create_time;
			private String master_avatar;
			private String master_name;
			private String master_price;
			private String master_title;
			private String problem_answers_count;
			private String problem_content;
			private String problem_focus_count;
			private String problem_id;
			private String problem_pic;
			private String problem_type;
			/**
			 * stars is text, so showing a rating means parsing it, and Integer.parseInt throws on
			 * a null or non-numeric value.
			 */
			private String stars;
			/**
			 * status holds the raw value and status_str a separate text, so a screen can show
			 * status_str while it branches on status.
			 */
			private String status;
			private String status_str;

			public String getAnswer_id() {
				return answer_id;
			}

			public String getCreate_time() {
				return create_time;
			}

			public String getMaster_avatar() {
				return master_avatar;
			}

			public String getMaster_name() {
				return master_name;
			}

			public String getMaster_price() {
				return master_price;
			}

			public String getMaster_title() {
				return master_title;
			}

			public String getProblem_answers_count() {
				return problem_answers_count;
			}

			public String getProblem_content() {
				return problem_content;
			}

			public String getProblem_focus_count() {
				return problem_focus_count;
			}

			public String getProblem_id() {
				return problem_id;
			}

			public String getProblem_pic() {
				return problem_pic;
			}

			public String getProblem_type() {
				return problem_type;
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
		}
	}
}
