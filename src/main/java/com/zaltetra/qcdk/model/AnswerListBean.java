/*
 * Holds a page of answers from the two answer endpoints, reached as getData().getData(). Every
 * field, ids, counts and statuses included, is a String with no parsing or default, so a missing
 * key reads as null. There are no setters, so nothing in these types changes a value after it is
 * filled.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/problem/answerOne、api/problem/answers 的返回数据。
 */
public class AnswerListBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		/**
		 * The answer items in response order; null when the key is absent, so check before
		 * iterating.
		 */
		private List<DataBean> data;

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean implements Serializable {

			private String answer_content;
			private String answer_id;
			private String answer_master_id;
			private String answer_pic;
			/**
			 * This count, browse_sum and comments_count arrive as text; compared as strings "9"
			 * sorts after "10", so parse them before sorting or adding.
			 */
			private String approval_agree_count;
			private String approval_type;
			private String browse_sum;
			private String comments_count;
			/**
			 * A flag held as text, not a boolean; compare it with the exact string the server
			 * sends.
			 */
			private String is_mine;
			private String master_lecturer_id;
			private String master_title;
			private String member_avatar;
			private String member_name;
			private String problem_chase;
			private String problem_status;
			private String time_desc;

			public String getAnswer_content() {
				return answer_content;
			}

			public String getAnswer_id() {
				return answer_id;
			}

			public String getAnswer_master_id() {
				return answer_master_id;
			}

			public String getAnswer_pic() {
				return answer_pic;
			}

			public String getApproval_agree_count() {
				return approval_agree_count;
			}

			public String getApproval_type() {
				return approval_type;
			}

			public String getBrowse_sum() {
				return browse_sum;
			}

			public String getComments_count() {
				return comments_count;
			}

			public String getIs_mine() {
				return is_mine;
			}

			public String getMaster_lecturer_id() {
				return master_lecturer_id;
			}

			public String getMaster_title() {
				return master_title;
			}

			public String getMember_avatar() {
				return member_avatar;
			}

			public String getMember_name() {
				return member_name;
			}

			public String getProblem_chase() {
				return problem_chase;
			}

			public String getProblem_status() {
				return problem_status;
			}

			public String getTime_desc() {
				return time_desc;
			}
		}
	}
}
