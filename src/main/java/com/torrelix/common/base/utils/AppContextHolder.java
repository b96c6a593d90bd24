/*
 * Keeps the application Context statically so utilities can reach it without one passed in.
 */
package com.torrelix.common.base.utils;

import android.content.Context;

/**
 * @描述 保存应用 Context，供没有 Context 的工具类使用
 */
public class AppContextHolder {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }
}
