/*
 * Wraps a question list as data.data. Each row joins a question with one answer and the answerer
 * who gave it. Question fields use the problem_ prefix, answer fields use answer_, and answerer
 * fields use master_, all kept as strings. Nothing here has a setter, including is_focus, so every
 * value stays as loaded.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/problem/index、api/problem/indexFocus、api/problem/indexOne 的返回数据。
 */
public class ProblemListBean implements Serializable {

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

			/**
			 * Counts such as answer_agree_sum and problem_browse_sum are strings and must be
			 * parsed before comparing them as numbers, because as text "10" sorts before "9".
			 */
			private String answer_agree_sum;
			private String answer_browse_sum;
			private String answer_content;
			private String answer_id;
			/**
			 * answer_pic and problem_pic are single strings, not lists.
			 */
			private String answer_pic;
			private String is_focus;
			private String master_avatar;
			/**
			 * master_lecturer_id is a separate identifier from answer_id and problem_id; none of
			 * them is derived from another.
			 */
			private String master_lecturer_id;
			private String master_name;
			private String master_price;
			private String master_title;
			private String problem_answers_count;
			private String problem_browse_sum;
			private String problem_content;
			private String problem_focus_count;
			private String problem_id;
			private String problem_pic;
			private String problem_type;

			public String getAnswer_agree_sum() {
				return answer_agree_sum;
			}

			public String getAnswer_browse_sum() {
				return answer_browse_sum;
			}

			public String getAnswer_content() {
				return answer_content;
			}

			public String getAnswer_id() {
				return answer_id;
			}

			public String getAnswer_pic() {
				return answer_pic;
			}

			public String getIs_focus() {
				return is_focus;
			}

			public String getMaster_avatar() {
				return master_avatar;
			}

			public String getMaster_lecturer_id() {
				return master_lecturer_id;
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

			public String getProblem_browse_sum() {
				return problem_browse_sum;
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
		}
	}
}
