/*
 * Stand-in for UMeng Share's SHARE_MEDIA (com.umeng.umsdk:share-core, not served by Maven Central): the
 * platforms the callers name: WeChat (WEIXIN) and WeChat Moments (WEIXIN_CIRCLE).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
