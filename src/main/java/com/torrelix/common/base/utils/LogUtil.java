/*
 * Writes messages at error priority only when ActionConstants reports debug mode, and drops them
 * otherwise.
 */
package com.torrelix.common.base.utils;

import android.util.Log;

import com.torrelix.common.constants.ActionConstants;

/**
 * 日志输出
 */
public class LogUtil {


    public static void logError(String tag, String msg) {
        if (ActionConstants.isDebug()) {
            Log.e(tag, msg);
        }
    }

}
