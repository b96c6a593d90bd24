/*
 * Shows short toasts through the context held by AppContextHolder; showShort and showToast only
 * forward to show.
 */
package com.torrelix.common.utils;

import android.widget.Toast;

import com.torrelix.common.base.utils.AppContextHolder;

/**
 * @描述 Toast 工具
 */
public class ToastUtils {

    public static void show(String msg) {
        // No toast appears when no context is held yet or the message is empty.
        if (AppContextHolder.getContext() != null && !StringUtils.isEmpty(msg)) {
            Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
