/*
 * Holds search results in two parts under data: a list of MasterBean answerers and a problem
 * object whose data list holds the matching questions. Each question row keeps only ids, type, and
 * the question and answer texts.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/problem/search 的返回数据。
 */
public class ProblemMasterBean implements Serializable {

	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX implements Serializable {

		/**
		 * Reuses MasterBean directly, so answerer hits carry all of its fields, including classes
		 * with ids.
		 */
		private List<MasterBean> master;
		private ProblemBean problem;

		public List<MasterBean> getMaster() {
			return master;
		}

		public ProblemBean getProblem() {
			return problem;
		}

		public static class ProblemBean implements Serializable {

			private List<DataBean> data;

			public List<DataBean> getData() {
				return data;
			}

			public static class DataBean implements Serializable {

				private String answer_id;
				private String problem_id;
				private String problem_type;
				private String problem_content;
				private String answer_content;

				public String getAnswer_id() {
					return answer_id;
				}

				public String getProblem_id() {
					return problem_id;
				}

				public String getProblem_content() {
					return problem_content;
				}

				public String getAnswer_content() {
					return answer_content;
				}

				public String getProblem_type() {
					return problem_type;
				}
			}
		}
	}
}
