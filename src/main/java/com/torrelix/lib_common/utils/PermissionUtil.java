/*
 * Checks a single runtime permission, and opens this app's page in system settings so the user can
 * turn on a denied permission by hand.
 */
package com.torrelix.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * 权限工具：检查单个权限是否已授予；打开本应用的系统设置页（用户在那里手动开启被拒的权限）
 */
public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        // Any state other than PERMISSION_GRANTED, including a denied permission, gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI carrying this app's own name makes the settings screen open on this
        // app's details page instead of on a list.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
