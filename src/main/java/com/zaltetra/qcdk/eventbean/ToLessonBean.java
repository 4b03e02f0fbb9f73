/*
 * Holds one int, toLesson, set by the constructor and readable or replaceable through its getter
 * and setter.
 */
package com.zaltetra.qcdk.eventbean;

public class ToLessonBean {
    private int toLesson;

    public ToLessonBean(int toLesson) {
        this.toLesson = toLesson;
    }

    public int getToLesson() {
        return toLesson;
    }

    public void setToLesson(int toLesson) {
        this.toLesson = toLesson;
    }
}
