/*
 * Two lookups, each reading a string-array resource and reporting whether the URL contains any
 * entry: one checks block entries, the other allowed ones.
 */
package com.torrelix.webview.webX5.utils;

import android.content.Context;

import com.torrelix.webview.R;

public class ADFilterTool {
    public static boolean hasAd(Context context, String url) {
        String[] adUrls = context.getResources().getStringArray(R.array.adBlockUrl);
        // Case-sensitive substring test: the first match returns true, and an empty array gives
        // false.
        for (String adUrl : adUrls) {
            if (url.contains(adUrl)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasWhiteUrl(Context context, String url) {
        String[] whiteUrls = context.getResources().getStringArray(R.array.adWhiteUrl);
        for (String whiteUrl : whiteUrls) {
            if (url.contains(whiteUrl)) {
                return true;
            }
        }
        return false;
    }
}
