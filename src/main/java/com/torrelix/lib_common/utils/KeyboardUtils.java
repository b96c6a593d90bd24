/*
 * Hides or toggles the soft keyboard through the InputMethodManager from the application context,
 * and returns quietly when the view or the service is missing.
 */
package com.torrelix.lib_common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torrelix.lib_common.ui.app.BaseApplication;

public class KeyboardUtils {


    @TargetApi(Build.VERSION_CODES.M)
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The view only supplies the window token that identifies which window's input to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public static void toggleKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Shows the keyboard if it is hidden and hides it if it is shown.
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

}
