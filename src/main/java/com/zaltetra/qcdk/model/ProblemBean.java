/*
 * Holds one problem record as plain String properties, each a private field reached through a
 * getter/setter pair that stores or returns the value with no checks or conversion. The class is
 * Serializable, so an instance can travel whole through Java serialization. It has no initializers
 * or explicit constructor, so every field stays null until its setter runs.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so callers build an empty instance and fill it
 * field by field; nothing enforces that any property, problem_id included, is ever set.
 */
public class ProblemBean implements Serializable {

	private String class_id;
	private String member_avatar;
	private String problem_browse_sum;
	private String problem_class;
	private String problem_content;
	private String problem_focus_count;
	private String problem_id;
	private String problem_pic;
	/**
	 * Counts and amounts such as this price, problem_browse_sum and problem_focus_count are
	 * Strings, so a caller doing arithmetic must parse them and handle null or non-numeric text
	 * itself.
	 */
	private String problem_price;
	private String problem_type;
	private String status;
	private String status_str;
	/**
	 * Flag-like fields such as is_focus, is_mine and is_public are Strings rather than booleans;
	 * the class gives their values no meaning, so every test against them lives in the callers.
	 */
	private String is_focus;

	/**
	 * Declared ahead of its field, which has no effect because Java resolves a field anywhere in
	 * the class body.
	 */
	public String getProblem_answers_count() {
		return problem_answers_count;
	}

	public void setProblem_answers_count(String problem_answers_count) {
		this.problem_answers_count = problem_answers_count;
	}

	private String problem_answers_count;
	private String stars;
	private String member_name;
	private String is_mine;
	private String is_ask_me;
	private String is_public;
	private String is_anonymous;

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getProblem_type() {
		return problem_type;
	}

	public void setProblem_type(String problem_type) {
		this.problem_type = problem_type;
	}

	public String getProblem_id() {
		return problem_id;
	}

	public void setProblem_id(String problem_id) {
		this.problem_id = problem_id;
	}

	public String getProblem_content() {
		return problem_content;
	}

	public void setProblem_content(String problem_content) {
		this.problem_content = problem_content;
	}

	public String getProblem_pic() {
		return problem_pic;
	}

	public void setProblem_pic(String problem_pic) {
		this.problem_pic = problem_pic;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}

	public String getProblem_class() {
		return problem_class;
	}

	public void setProblem_class(String problem_class) {
		this.problem_class = problem_class;
	}

	public String getProblem_price() {
		return problem_price;
	}

	public void setProblem_price(String problem_price) {
		this.problem_price = problem_price;
	}

	public String getProblem_browse_sum() {
		return problem_browse_sum;
	}

	public void setProblem_browse_sum(String problem_browse_sum) {
		this.problem_browse_sum = problem_browse_sum;
	}

	public String getProblem_focus_count() {
		return problem_focus_count;
	}

	public void setProblem_focus_count(String problem_focus_count) {
		this.problem_focus_count = problem_focus_count;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_str() {
		return status_str;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}

	public String getIs_focus() {
		return is_focus;
	}

	public void setIs_focus(String is_focus) {
		this.is_focus = is_focus;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public String getIs_mine() {
		return is_mine;
	}

	public void setIs_mine(String is_mine) {
		this.is_mine = is_mine;
	}

	public String getIs_ask_me() {
		return is_ask_me;
	}

	public void setIs_ask_me(String is_ask_me) {
		this.is_ask_me = is_ask_me;
	}

	public String getIs_public() {
		return is_public;
	}

	public void setIs_public(String is_public) {
		this.is_public = is_public;
	}

	public String getIs_anonymous() {
		return is_anonymous;
	}

	public void setIs_anonymous(String is_anonymous) {
		this.is_anonymous = is_anonymous;
	}
}
