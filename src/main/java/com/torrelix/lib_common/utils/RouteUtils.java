/*
 * Navigates to a router path through ARouterHelper, then finishes the calling activity only when
 * asked.
 */
package com.torrelix.lib_common.utils;

import android.support.v7.app.AppCompatActivity;

/**
 * Description:路由导航工具类
 */
public class RouteUtils {


    /**
     * 导航
     */
    public static void navigate(String path, AppCompatActivity appCompatActivity, boolean isfinish) {

        ARouterHelper.getRouter().build(path).navigation();
        if (isfinish) {
            appCompatActivity.finish();
        }

    }
}
