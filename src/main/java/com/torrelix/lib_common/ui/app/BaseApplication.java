/*
 * Application base that stores a static instance on creation, initialises shared helpers, and
 * counts started activities to detect foreground and background switches. Each activity start
 * raises the count and each stop lowers it. The first start while in background notifies the
 * static listener, if one is set, and so does the count dropping to zero.
 */
package com.torrelix.lib_common.ui.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torrelix.common.base.utils.AppContextHolder;
import com.torrelix.lib_common.utils.ARouterHelper;

/**
 * Application 基类
 */

public class BaseApplication extends Application {
    private static BaseApplication instance;
    private int activityCount = 0;
    /**
     * Static, so one listener serves the whole process; a listener set after a switch only hears
     * later switches.
     */
    private static AppStateListener stateListener;
    /**
     * Starts true so the very first activity start is reported as entering the foreground.
     */
    private boolean isBackground = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initConfig();
        registerActivityCallbacks();//注册activity生命周期回调
    }

    public static void setStateListener(AppStateListener listener) {
        stateListener = listener;
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {


            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;

                if (isBackground) {
                    isBackground = false;
                    //app enter foreground actively
                    if (stateListener != null) stateListener.onAppStateChanged(isBackground);
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // Example: A starts (count 1, foreground reported), B starts (2), A stops (1,
                // nothing reported), B stops (0, background reported).
                if (activityCount == 0) {
                    //app enter background actively
                    isBackground = true;
                    if (stateListener != null) stateListener.onAppStateChanged(isBackground);
                }
            }


            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    private void initConfig() {
        AppContextHolder.init(this);
        ARouterHelper.init(this);
    }
}
