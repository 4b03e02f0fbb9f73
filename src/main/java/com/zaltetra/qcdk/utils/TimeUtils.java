/*
 * Formats epoch milliseconds as date-time text and compares two date-time strings. compareTime
 * sends each side through parse, which tries every entry of PATTERNS in turn. If either side fails
 * to parse, it falls back to plain string order, and then it clamps the result to -1, 0 or 1.
 */
package com.zaltetra.qcdk.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化与比较
 */
public class TimeUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 毫秒时间戳转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTime(long millis) {
        // A fresh SimpleDateFormat is built on each call, so no instance is shared;
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(PATTERNS[0], Locale.CHINA);
        return format.format(new Date(millis));
    }

    /**
     * 比较两个时间文字：1 表示 a 晚于 b，-1 表示 a 早于 b，0 表示相等。
     * 支持 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd"；
     * 有一个解析不了时按文字顺序比较（空串最小）。
     */
    public static int compareTime(String a, String b) {
        Date da = parse(a);
        Date db = parse(b);
        int result;
        if (da != null && db != null) {
            result = da.compareTo(db);
        } else {
            // In the fallback, unparsable text is compared character by character: "2020-01-01"
            // against "abc" gives -1, because '2' sorts before 'a'.
            result = (a == null ? "" : a).compareTo(b == null ? "" : b);
        }
        return result > 0 ? 1 : (result < 0 ? -1 : 0);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String t = time.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them into the next year.
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(t, pos);
            // 整串都要用上，"2020-01-01 08:00" 不能被 "yyyy-MM-dd" 截成半截
            if (date != null && pos.getIndex() == t.length()) {
                return date;
            }
        }
        return null;
    }
}
