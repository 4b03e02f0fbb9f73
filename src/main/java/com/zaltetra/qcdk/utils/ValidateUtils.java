/*
 * Regex checks for phone numbers, passwords, email addresses and QQ numbers, plus half-up decimal
 * rounding. Each check returns false for null input.
 */
package com.zaltetra.qcdk.utils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 格式校验和金额取整
 */
public class ValidateUtils {

    /**
     * 11 位手机号，1 开头，第二位 3~9
     */
    public static boolean isMobileNO(String mobile) {
        // Surrounding whitespace is trimmed before matching here and in the email and QQ checks,
        // but not in the password check.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile.trim());
    }

    /**
     * 密码：6~12 位数字或字母
     */
    public static boolean isCorrectFormat(String pwd) {
        return pwd != null && Pattern.matches("^[A-Za-z0-9]{6,12}$", pwd);
    }

    public static boolean isEmail(String email) {
        return email != null
                && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email.trim());
    }

    /**
     * QQ 号：5~11 位数字，不以 0 开头
     */
    public static boolean isQQCorrect(String qq) {
        return qq != null && Pattern.matches("^[1-9]\\d{4,10}$", qq.trim());
    }

    /**
     * 四舍五入保留 scale 位小数，例如 round(99 - 69.9, 2) = 29.1
     */
    public static double round(double value, int scale) {
        if (scale < 0) {
            scale = 0;
        }
        // The BigDecimal is built from Double.toString, the double's shortest decimal text, rather
        // than its exact binary value. So 2.675 at scale 2 rounds up to 2.68 instead of down to
        // 2.67. A negative scale has already been raised to 0.
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
