/*
 * Shared static strings: many hold their own name as value, e.g. goods_id, which suits them as
 * lookup keys, while others hold settings for third-party services. Only MASTER_ID and PAGESIZE
 * are final; every other field is a mutable static that any code can reassign.
 */
package com.zaltetra.qcdk.common;

public class Contants {
    public static final String MASTER_ID = "master_id";
    /**
     * Kept as text and parsed by CommonMethod.setXRVLoadMoreEnable, so it must stay a valid
     * integer, or Integer.parseInt throws NumberFormatException.
     */
    public static final String PAGESIZE = "10";
    public static String practice_id = "practice_id";
    public static String lesson_id = "lesson_id";
    public static String buylyAppId = "YOUR_BUGLY_APP_ID";
    public static String tecent_Region = "ap-beijing";
    public static String umengId = "YOUR_UMENG_APP_KEY";

    public static int LOGIN_CODE = 2;
    public static String goods_id = "goods_id";
    public static String lecturer_id = "lecturer_id";
    public static String zixun_id = "zixun_id";
    public static String tecent_secretId = "YOUR_TENCENT_SECRET_ID";
    public static String tecent_secretKey = "YOUR_TENCENT_SECRET_KEY";
    public static String tecent_sessionToken = "";
    public static String answers_id = "answers_id";
    public static String problem_id = "problem_id";
    public static String vip_share_url = "vip_share_url";
    public static String WECHAT_APPID ="YOUR_WECHAT_APP_ID";
    public static String comment_id = "comment_id";
    public static String WECHAT_USERNAME ="YOUR_WECHAT_USERNAME";
    public static String tecentApp_id = "YOUR_TENCENT_APP_ID";
    //存储桶
    public static String BUCKET = "YOUR_BUCKET";

    public static String wxAppId = "YOUR_WX_APP_ID";
    public  static String wxSecret = "YOUR_WX_SECRET";



}
