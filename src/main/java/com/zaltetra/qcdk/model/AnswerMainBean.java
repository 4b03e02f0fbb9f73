/*
 * Holds the answers list for the master home page: a total plus items that each pair an AnswerBean
 * with a ProblemBean. The two halves of an item are separate objects, so either can be null on its
 * own when the response omits it. All values are Strings, and no type here has a setter.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/master/homeMyAnswers 的返回数据。
 */
public class AnswerMainBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		/**
		 * Separate from data and not derived from data.size(), so the two can differ; parse it
		 * before any arithmetic.
		 */
		private String total;
		private List<DataBean> data;

		public String getTotal() {
			return total;
		}

		public List<DataBean> getData() {
			return data;
		}

		public static class DataBean implements Serializable {

			/**
			 * AnswerBean and ProblemBean both declare member_avatar and member_name, so which
			 * member is shown depends on which object the caller reads them from.
			 */
			private AnswerBean answer;
			private ProblemBean problem;

			public AnswerBean getAnswer() {
				return answer;
			}

			public ProblemBean getProblem() {
				return problem;
			}

			public static class AnswerBean implements Serializable {

				private String answer_id;
				private String answer_content;
				private String approval_agree_count;
				private String browse_sum;
				private String member_avatar;
				private String member_name;
				private String time_desc;

				public String getAnswer_id() {
					return answer_id;
				}

				public String getAnswer_content() {
					return answer_content;
				}

				public String getApproval_agree_count() {
					return approval_agree_count;
				}

				public String getBrowse_sum() {
					return browse_sum;
				}

				public String getMember_avatar() {
					return member_avatar;
				}

				public String getMember_name() {
					return member_name;
				}

				public String getTime_desc() {
					return time_desc;
				}
			}

			public static class ProblemBean implements Serializable {

				private String problem_id;
				private String problem_type;
				private String member_avatar;
				private String member_name;
				private String problem_content;
				/**
				 * Held as text; a missing value is null, and parsing it then throws instead of
				 * giving zero.
				 */
				private String problem_price;

				public String getProblem_id() {
					return problem_id;
				}

				public String getProblem_type() {
					return problem_type;
				}

				public String getMember_avatar() {
					return member_avatar;
				}

				public String getMember_name() {
					return member_name;
				}

				public String getProblem_content() {
					return problem_content;
				}

				public String getProblem_price() {
					return problem_price;
				}
			}
		}
	}
}
