/*
 * One reply under an article comment: its id, its content, the replier's name and the name of the
 * member replied to, all held as read-only strings.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 资讯评论下的回复（EvaluteBean 的 children）。
 */
public class ReplayEvaluteBean implements Serializable {

	private String geval_content;
	private String id;
	private String member_name;
	private String parent_member_name;

	public String getGeval_content() {
		return geval_content;
	}

	public String getId() {
		return id;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getParent_member_name() {
		return parent_member_name;
	}
}
