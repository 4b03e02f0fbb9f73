/*
 * Carries only an int type, set once in the constructor; nothing in the class reads it back.
 */
package com.zaltetra.qcdk.model;

/**
 * EventBus 事件：评论详情页里的评论有了变化，资讯和早报详情页据此刷新评论。
 */
public class EventCommentBean {

	private int type;

	public EventCommentBean(int type) {
		this.type = type;
	}
}
