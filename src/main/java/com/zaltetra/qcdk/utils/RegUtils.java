/*
 * Validates login input, phone numbers and passwords, with full-string regular expressions; null
 * never matches.
 */
package com.zaltetra.qcdk.utils;

import java.util.regex.Pattern;

/**
 * 手机号、密码格式校验（登录参数检查用）
 */
public class RegUtils {

    /**
     * 11 位手机号，1 开头，第二位 3~9
     */
    public static boolean isMobileNO(String mobile) {
        // "13912345678" passes; "12912345678" fails on its second digit.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 密码：6~12 位数字或字母
     */
    public static boolean isokpwd(String pwd) {
        return pwd != null && Pattern.matches("^[A-Za-z0-9]{6,12}$", pwd);
    }
}
