/*
 * Null-tolerant string checks and trimmed text from TextViews.
 */
package com.torrelix.common.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * @描述 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // Null and "" are both empty; a string of spaces is not.
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 输入框的文字，去掉首尾空格
     */
    public static String getText(TextView view) {
        // A null view or null text gives "", so the result is never null.
        return view == null || view.getText() == null ? "" : view.getText().toString().trim();
    }

    public static String getEditTextString(TextView view) {
        // getEditTextString, nullToEmpty and getString all return the same as getText.
        return getText(view);
    }

    /**
     * 可能为空的输入框的文字，空时为 ""
     */
    public static String nullToEmpty(TextView view) {
        return getText(view);
    }

    public static String getString(TextView view) {
        return getText(view);
    }
}
