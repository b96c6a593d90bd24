package com.torrelix.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torrelix.common.utils.SpUtils;

/**
 * 版本检测配置：测试模式、当前版本、更新服务器地址（设置 {@link #SERVER_KEY}）
 */
public class UpdateConfig {

    /** System property (or SharedPreferences key) holding the update server's base URL. */
    public static final String SERVER_KEY = "torrelix.update_url";

    static boolean testMode;
    private static String appVersion;

    static void init(Context context) {
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
    }

    static String getAppVersion(Context context) {
        if (appVersion == null) init(context);
        return appVersion;
    }

    /** The update server from the setting, else the given default host. */
    static String getServer(String defaultServer) {
        String url = System.getProperty(SERVER_KEY);
        if (TextUtils.isEmpty(url)) url = SpUtils.getString(SERVER_KEY);
        return TextUtils.isEmpty(url) ? defaultServer : url;
    }
}
