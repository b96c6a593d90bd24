/*
 * Throttles clicks app-wide with one shared timestamp.
 */
package com.torrelix.common.utils;

/**
 * 防止按钮快速重复点击
 */
public class InputUtils {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    public static boolean canClick() {
        long now = System.currentTimeMillis();
        // Only accepted clicks reset the timer: accepted at 0, rejected at 400 ms, accepted again
        // at 1000 ms.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
