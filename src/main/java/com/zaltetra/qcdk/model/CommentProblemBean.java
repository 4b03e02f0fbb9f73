/*
 * Holds comments on a problem, read as getData().getData(). Each comment has its own replies list
 * of ReplayBean and a replies_count stored separately. is_thumb and thumbs_count have setters, so
 * a comment's like state and count can be updated in place. Every other field stays as parsed.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/problem/comments、api/problem/commentOne 的返回数据。
 */
public class CommentProblemBean implements Serializable {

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

			private String comment_content;
			private String comment_id;
			private String comment_master_id;
			private String is_mine;
			private String is_thumb;
			private String member_avatar;
			private String member_name;
			/**
			 * Nothing ties the size of this list to replies_count; the two are set separately, so
			 * a list of 2 can sit beside a count of "5".
			 */
			private List<ReplayBean> replies;
			private String replies_count;
			private String thumbs_count;
			private String time_desc;

			public String getComment_content() {
				return comment_content;
			}

			public String getComment_id() {
				return comment_id;
			}

			public String getComment_master_id() {
				return comment_master_id;
			}

			public String getIs_mine() {
				return is_mine;
			}

			public String getIs_thumb() {
				return is_thumb;
			}

			public void setIs_thumb(String is_thumb) {
				this.is_thumb = is_thumb;
			}

			public String getMember_avatar() {
				return member_avatar;
			}

			public String getMember_name() {
				return member_name;
			}

			public List<ReplayBean> getReplies() {
				return replies;
			}

			public String getReplies_count() {
				return replies_count;
			}

			public String getThumbs_count() {
				return thumbs_count;
			}

			/**
			 * Takes text; a count moved from 3 to 4 has to be stored as "4", matching the value
			 * set through setIs_thumb.
			 */
			public void setThumbs_count(String thumbs_count) {
				this.thumbs_count = thumbs_count;
			}

			public String getTime_desc() {
				return time_desc;
			}
		}
	}
}
