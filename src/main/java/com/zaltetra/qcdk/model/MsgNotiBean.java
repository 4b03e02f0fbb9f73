/*
 * Holds the parsed reply for the message notification summary: a state code, a message text and a
 * data object with one entry per notification kind. Each entry gives a time string, a sender name
 * and a count, and the admin message and problem entries also carry content text. All types are
 * plain Serializable holders with getters and setters, so the whole tree can travel through Java
 * serialization.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field makes earlier serialized copies of this bean unreadable, and the same holds for each
 * nested class.
 */
public class MsgNotiBean implements Serializable{


    /**
     * Null until set; callers must check it before reaching the nested entries.
     */
    private DataBean data;
    private String msg;
    /**
     * A primitive, so it reads 0 when never set rather than null.
     */
    private int state;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Each field is a separate notification kind, and any of them stays null when not set.
     */
    public static class DataBean implements Serializable {

        private AdminMessageBean admin_message;

        private InformationEvalBean information_eval;

        private InformationEvalThumbBean information_eval_thumb;

        private LessonEvalBean lesson_eval;

        /**
         * Typed as AdminMessageBean rather than a type of its own, so problem entries get the
         * content field too.
         */
        private AdminMessageBean problem;

        public AdminMessageBean getAdmin_message() {
            return admin_message;
        }

        public void setAdmin_message(AdminMessageBean admin_message) {
            this.admin_message = admin_message;
        }

        public InformationEvalBean getInformation_eval() {
            return information_eval;
        }

        public void setInformation_eval(InformationEvalBean information_eval) {
            this.information_eval = information_eval;
        }

        public InformationEvalThumbBean getInformation_eval_thumb() {
            return information_eval_thumb;
        }

        public void setInformation_eval_thumb(InformationEvalThumbBean information_eval_thumb) {
            this.information_eval_thumb = information_eval_thumb;
        }

        public LessonEvalBean getLesson_eval() {
            return lesson_eval;
        }

        public void setLesson_eval(LessonEvalBean lesson_eval) {
            this.lesson_eval = lesson_eval;
        }

        public AdminMessageBean getProblem() {
            return problem;
        }

        public void setProblem(AdminMessageBean problem) {
            this.problem = problem;
        }

        /**
         * The only entry type with a content field; the other three have identical time, sender
         * and count fields.
         */
        public static class AdminMessageBean implements Serializable {
            private String last_time_str;
            private String from_member_name;
            private String content;
            /**
             * Count is a String: to use it as a number a caller parses it, e.g.
             * Integer.parseInt("3") gives 3, while a null count makes parseInt throw
             * NumberFormatException.
             */
            private String count;

            public String getLast_time_str() {
                return last_time_str;
            }

            public void setLast_time_str(String last_time_str) {
                this.last_time_str = last_time_str;
            }

            public String getFrom_member_name() {
                return from_member_name;
            }

            public void setFrom_member_name(String from_member_name) {
                this.from_member_name = from_member_name;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }
        }

        /**
         * Same three fields as InformationEvalThumbBean and LessonEvalBean, but as separate
         * classes, so code handling them cannot share one type.
         */
        public static class InformationEvalBean implements Serializable {
            private String last_time_str;
            private String from_member_name;
            private String count;

            public String getLast_time_str() {
                return last_time_str;
            }

            public void setLast_time_str(String last_time_str) {
                this.last_time_str = last_time_str;
            }

            public String getFrom_member_name() {
                return from_member_name;
            }

            public void setFrom_member_name(String from_member_name) {
                this.from_member_name = from_member_name;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }
        }

        public static class InformationEvalThumbBean implements Serializable {
            private String last_time_str;
            private String from_member_name;
            private String count;

            public String getLast_time_str() {
                return last_time_str;
            }

            public void setLast_time_str(String last_time_str) {
                this.last_time_str = last_time_str;
            }

            public String getFrom_member_name() {
                return from_member_name;
            }

            public void setFrom_member_name(String from_member_name) {
                this.from_member_name = from_member_name;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }
        }

        /**
         * Last of the three identical entry types; a field added here is not added to the other
         * two.
         */
        public static class LessonEvalBean implements Serializable {
            private String last_time_str;
            private String from_member_name;
            private String count;

            public String getLast_time_str() {
                return last_time_str;
            }

            public void setLast_time_str(String last_time_str) {
                this.last_time_str = last_time_str;
            }

            public String getFrom_member_name() {
                return from_member_name;
            }

            public void setFrom_member_name(String from_member_name) {
                this.from_member_name = from_member_name;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }
        }
    }
}
