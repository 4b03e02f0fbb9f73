/*
 * Holds one reply record as private String fields, each read and written through a getter/setter
 * pair that stores or returns the value untouched. It is Serializable and has no constructor or
 * initializers, so a fresh instance has every field null until set.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

public class ReplayBean implements Serializable {

	/**
	 * Nothing checks that comment_id, reply_master_id or parent_member_id is set, so code that
	 * keys replies by id must handle null.
	 */
	private String comment_id;
	private String member_avatar;
	private String reply_content;
	private String reply_pic;
	private String time_desc;
	/**
	 * Counts such as replies_count and thumbs_count are stored as text; parsing them to numbers,
	 * and deciding what null or empty means, is left to callers.
	 */
	private String replies_count;
	private String thumbs_count;
	private String is_thumb;
	/**
	 * The parent_* fields carry a second member and content alongside the reply's own member_name
	 * and member_avatar; the bean keeps the two sets independent and never copies one into the
	 * other.
	 */
	private String parent_member_id;
	private String parent_content;
	private String parent_member_name;
	private String parent_member_avatar;
	private String reply_master_id;
	private String is_mine;

	/**
	 * These accessors sit ahead of their field declaration, which Java allows because a field's
	 * scope covers the whole class body.
	 */
	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	private String member_name;

	public String getIs_author() {
		return is_author;
	}

	public void setIs_author(String is_author) {
		this.is_author = is_author;
	}

	private String is_author;
	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getReply_master_id() {
		return reply_master_id;
	}

	public void setReply_master_id(String reply_master_id) {
		this.reply_master_id = reply_master_id;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}

	public String getReply_pic() {
		return reply_pic;
	}

	public void setReply_pic(String reply_pic) {
		this.reply_pic = reply_pic;
	}

	public String getTime_desc() {
		return time_desc;
	}

	public void setTime_desc(String time_desc) {
		this.time_desc = time_desc;
	}

	public String getReplies_count() {
		return replies_count;
	}

	public void setReplies_count(String replies_count) {
		this.replies_count = replies_count;
	}

	public String getThumbs_count() {
		return thumbs_count;
	}

	public void setThumbs_count(String thumbs_count) {
		this.thumbs_count = thumbs_count;
	}

	public String getIs_thumb() {
		return is_thumb;
	}

	public void setIs_thumb(String is_thumb) {
		this.is_thumb = is_thumb;
	}

	public String getParent_member_id() {
		return parent_member_id;
	}

	public void setParent_member_id(String parent_member_id) {
		this.parent_member_id = parent_member_id;
	}

	public String getParent_member_name() {
		return parent_member_name;
	}

	public void setParent_member_name(String parent_member_name) {
		this.parent_member_name = parent_member_name;
	}

	public String getParent_member_avatar() {
		return parent_member_avatar;
	}

	public void setParent_member_avatar(String parent_member_avatar) {
		this.parent_member_avatar = parent_member_avatar;
	}

	public String getParent_content() {
		return parent_content;
	}

	public void setParent_content(String parent_content) {
		this.parent_content = parent_content;
	}

	public String getIs_mine() {
		return is_mine;
	}

	public void setIs_mine(String is_mine) {
		this.is_mine = is_mine;
	}
}
