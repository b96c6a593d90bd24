/*
 * Static accessors that read device facts straight from android.os.Build and the secure settings
 * store on every call, with nothing cached.
 */
package com.torrelix.lib_common.utils;

import android.os.Build;

import com.torrelix.common.base.utils.AppContextHolder;

import android.provider.Settings;

/**
 * 设备信息（品牌、型号、厂商、系统版本、设备标识）
 */
public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUuid() {
        // ANDROID_ID is read through the application context held by AppContextHolder, so that
        // holder must be set before the first call.
        return Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
