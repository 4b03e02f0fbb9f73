/*
 * Carries a top-level list of people, each with id, name, title, avatar and an invite flag. The
 * invite flag has the only setter, so a list entry can have it changed in place after loading.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接口 api/problem/inviteAnswerer 的返回数据。
 */
public class inviteFriendBean implements Serializable {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String avatar;
		private String invite;
		private String member_id;
		private String member_name;
		private String title;

		public String getAvatar() {
			return avatar;
		}

		public String getInvite() {
			return invite;
		}

		public void setInvite(String invite) {
			this.invite = invite;
		}

		public String getMember_id() {
			return member_id;
		}

		public String getMember_name() {
			return member_name;
		}

		public String getTitle() {
			return title;
		}
	}
}
