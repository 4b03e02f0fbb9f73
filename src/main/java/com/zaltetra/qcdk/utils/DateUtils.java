/*
 * Two date helpers working in the device's default time zone. One parses a "yyyy-MM-dd HH:mm:ss"
 * string and compares its calendar day with today's. The other turns a timestamp in seconds or
 * milliseconds, or text that already holds a date, into "yyyy-MM-dd".
 */
package com.zaltetra.qcdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * time 是 "yyyy-MM-dd HH:mm:ss" 格式的本地时间（HomeFragment 存在 currenttime 里的那种），
     * 判断它是否是今天。格式不对时抛 ParseException。
     */
    public static boolean IsToday(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = format.parse(time);
        Calendar pre = Calendar.getInstance();
        pre.setTime(new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Year and day-of-year together identify one calendar day; day-of-year alone would also
        // match the same date in another year.
        return cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == pre.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 时间戳转 "yyyy-MM-dd"。数字按秒算（13 位以上按毫秒）；已经是日期文字的取前面的日期部分；
     * 空值返回 ""。
     */
    public static String timesToDate(String times) {
        if (times == null || times.trim().length() == 0) {
            return "";
        }
        String t = times.trim();
        long value;
        try {
            value = Long.parseLong(t);
        } catch (NumberFormatException e) {
            // 不是数字：当作日期文字，例如 "2020-01-31 12:00:00"
            return t.length() > 10 ? t.substring(0, 10) : t;
        }
        // Length picks the unit: a 10-digit "1580443200" is seconds and is multiplied by 1000,
        // while a 13-digit "1580443200000" is already milliseconds.
        long millis = t.length() >= 13 ? value : value * 1000L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(new Date(millis));
    }
}
