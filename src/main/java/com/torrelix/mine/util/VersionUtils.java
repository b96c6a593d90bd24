/*
 * Version helpers: a numeric comparison of dotted version strings, and a lookup of this app's own
 * version name from PackageManager through the shared application context.
 */
package com.torrelix.mine.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torrelix.common.base.utils.AppContextHolder;

public class VersionUtils {
    /**
     * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
     *
     * @param version1 版本号1
     * @param version2 版本号2
     * @return 比较结果
     */
    public static int compareVersion(String version1, String version2) {
        try {
            // Identical strings return at once, without any parsing.
            if (version1.equals(version2)) {
                return 0;
            }
            String[] version1Array = version1.split("\\.");
            String[] version2Array = version2.split("\\.");
            int index = 0;
            int minLen = Math.min(version1Array.length, version2Array.length);
            int diff = 0;
            // Walks both arrays while their parts are equal. For "1.10.2" against "1.9", index 1
            // gives a diff of 1, so the result is 1.
            while (index < minLen
                    && (diff = Integer.parseInt(version1Array[index])
                    - Integer.parseInt(version2Array[index])) == 0) {
                index++;
            }
            // With no differing part, only a nonzero tail decides. "1.2" against "1.2.0" returns
            // 0, and "1.2" against "1.2.1" returns -1.
            if (diff == 0) {
                for (int i = index; i < version1Array.length; i++) {
                    if (Integer.parseInt(version1Array[i]) > 0) {
                        return 1;
                    }
                }

                for (int i = index; i < version2Array.length; i++) {
                    if (Integer.parseInt(version2Array[i]) > 0) {
                        return -1;
                    }
                }
                return 0;
            } else {
                // Only the sign of the diff is returned, never its size.
                return diff > 0 ? 1 : -1;
            }
        } catch (Exception e) {
            // Any parse or null failure, such as "1.a" or a null version1, yields 0, the same
            // result as equal versions.
            return 0;
        }
    }

    public static String getVersionName() {
        PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
        PackageInfo packInfo;
        // It stays null if the package lookup throws, so callers receive null.
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(AppContextHolder.getContext().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
