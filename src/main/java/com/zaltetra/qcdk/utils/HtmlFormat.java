/*
 * Wraps an HTML fragment in a full page with a device-width viewport and user zoom turned off. Its
 * style caps images at the page width with proportional height and breaks long words.
 */
package com.zaltetra.qcdk.utils;

/**
 * 把后台给的 HTML 片段包成完整页面：按屏宽排版，图片不超过屏宽、等比缩放
 */
public class HtmlFormat {

    public static String getNewContent(String htmltext) {
        // A null fragment gives an empty body instead of the text "null".
        if (htmltext == null) {
            htmltext = "";
        }
        return "<!DOCTYPE html><html><head>"
                + "<meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100% !important;height:auto !important;}"
                + "body{word-wrap:break-word;}</style>"
                + "</head><body>"
                + htmltext
                + "</body></html>";
    }
}
