/*
 * Returns an EditText's content as a trimmed string, and an empty string when the field or its
 * text is null.
 */
package com.zaltetra.qcdk.utils;

import android.widget.EditText;

/**
 * 输入框文字
 */
public class MyTextUtils {

    /**
     * 输入框里去掉首尾空格的文字，从不返回 null
     */
    public static String getEtText(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }
}
