/*
 * Read-only accessors that each return one string stored in SpUtils under a fixed key; this class
 * never writes those keys itself.
 */
package com.torrelix.lib_common.utils;

import com.torrelix.common.utils.SpUtils;

public class AppConfig {

    public static String getUmUrl() {
        return SpUtils.getString("um_url");
    }

    public static String getPointUrl() {
        return SpUtils.getString("url_point");
    }


    public static String getDownH5Url() {
        return SpUtils.getString("down_h5_url");
    }

    public static String getPlatform() {
        return SpUtils.getString("platform");
    }

}
