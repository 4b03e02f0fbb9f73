/*
 * One lesson evaluation: the member's content and score, plus an optional lecturer reply in
 * reply_content and reply_lecturer. All fields are Strings, with no setters.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 课程评价的一项（课程详情的 evaluate 列表、评价列表接口 api/evaluate/lesson）。
 */
public class CommentBean implements Serializable {

	private String avatar;
	private String content;
	private String member_name;
	/**
	 * Null when the response has no reply for this item, so check it before showing the reply
	 * block.
	 */
	private String reply_content;
	private String reply_lecturer;
	/**
	 * The score as text; parse it before averaging or comparing.
	 */
	private String score;
	private String timeDesc;

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getReply_content() {
		return reply_content;
	}

	public String getReply_lecturer() {
		return reply_lecturer;
	}

	public String getScore() {
		return score;
	}

	public String getTimeDesc() {
		return timeDesc;
	}
}
