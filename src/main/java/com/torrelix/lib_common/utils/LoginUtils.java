/*
 * Logs out by clearing session keys and the token, then routes to fingerprint or password login
 * and closes the registered activities and the caller.
 */
package com.torrelix.lib_common.utils;

import android.app.Activity;
import android.os.Bundle;

import com.torrelix.common.constants.ActionConstants;
import com.torrelix.common.utils.SpUtils;
import com.solnevel.biometriclib.BiometricPromptManager;

public class LoginUtils {
    public static void logout(Activity activity) {
        logout(activity, false);
    }


    public static void logout(Activity activity, boolean isLogoutUm) {
        // Only these four keys are cleared; "mobile" stays stored, and the fingerprint check below
        // reads it.
        SpUtils.remove("cus_id");
        SpUtils.remove("token");
        SpUtils.remove("go_type");
        SpUtils.remove("is_main_count");
        ActionConstants.setToken("");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogoutUm", isLogoutUm);
        // Matches the stored mobile value as saved, which UserSessionUtils.saveUserInfo writes
        // encrypted, against the fingerprint list.
        if (BiometricPromptManager.from(activity).isAvailable() && UserSessionUtils.hasFingerPrint(SpUtils.getString("mobile"))) {
            ARouterHelper.getRouter().build("/login/fingerLogin").with(bundle).navigation();
            AppManager.finishAllActivities();
        } else {
            ARouterHelper.getRouter().build("/login/login").with(bundle).navigation();
            AppManager.finishAllActivities();
        }
        activity.finish();
    }
}
