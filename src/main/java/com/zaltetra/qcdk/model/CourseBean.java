/*
 * One attachment holding a single url String, null when the response omits it.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * 课件附件（LessonPlayBean data.attach）的一项。
 */
public class CourseBean implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}
}
