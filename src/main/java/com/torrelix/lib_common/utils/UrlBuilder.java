/*
 * Appends session query parameters read from SpUtils to a URL, decrypting the stored company id
 * before adding it as cid.
 */
package com.torrelix.lib_common.utils;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;

public class UrlBuilder {
    public static String buildUrl(String url) {
        String result = appendQueryMark(url)
                + "&openId=" + SpUtils.getString("uac_open_id")
                + "&cid=" + CryptoUtils.decrypt(SpUtils.getString("company_id"))
                + "&ticket=" + SpUtils.getString("token")
                + "&plateform=android"
                + "&systemCode=" + SpUtils.getString("system_code");
        return result;
    }

    private static String appendQueryMark(String url) {
        if (!url.contains("?")) {
            // A filler "1=1" pair lets every later parameter start with "&", so "a/b" becomes
            // "a/b?1=1&openId=...".
            return url + "?1=1";
        }
        return url;
    }
}
