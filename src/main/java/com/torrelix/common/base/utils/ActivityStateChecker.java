/*
 * Null-tolerant checks for network connectivity and for whether an Activity can still be used for
 * UI work.
 */
package com.torrelix.common.base.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络与 Activity 状态检查
 */
public class ActivityStateChecker {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, reported as offline; isConnected also excludes a
        // network that is still connecting.
        return info != null && info.isConnected();
    }

    public static boolean isActive(Activity activity) {
        // An Activity that is finishing or destroyed counts as inactive, so callers can skip
        // showing dialogs on it.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
