/*
 * Keeps static, process-wide registries of activities and fragments that callers fill through the
 * add and remove methods, so the lists hold only what has been registered. isTopActivity first
 * checks the most recently added activity, then falls back to asking the system for the top of the
 * current task. finishAllActivities walks the activity registry to close every screen, while
 * isAppInBackground reads process importance from the system instead.
 */
package com.torrelix.lib_common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    /**
     * Kept in registration order, so the last element is the most recently added activity not yet
     * removed.
     */
    private static List<Activity> activityStack = new ArrayList<>();
    private static List<Fragment> fragmentStack = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static void addFragment(Fragment fragment) {
        fragmentStack.add(fragment);
    }

    public static void removeFragment(Fragment fragment) {
        fragmentStack.remove(fragment);
    }


    public static boolean isTopActivity(Activity activity) {
        // Needs at least one registered activity: on an empty list this becomes get(-1) and
        // throws.
        Activity lastActivity = activityStack.get(activityStack.size() - 1);
        if (lastActivity.equals(activity)) {
            return true;
        } else {
            return isActivityOnTop(activity.getClass(), activity);
        }
    }

    private static boolean isActivityOnTop(Class cls, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests only the single most recent task and compares its top activity's class name
        // with the caller's class.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo taskInfo = runningTaskInfos.get(0);
        String topClassName = taskInfo.topActivity.getClassName();
        return topClassName.equals(cls.getName());
    }

    /**
     * 结束所有Activity
     */
    public static void finishAllActivities() {
        try {
            // An exception from any finish call leaves the loop and is printed, and the activities
            // after it stay open.
            for (Activity activity : activityStack) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 应用程序是否运行在后台
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                am.getRunningAppProcesses();
        // Stays true when no running process matches the package name.
        boolean isBackground = true;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Counts as background unless importance is exactly FOREGROUND or VISIBLE; for
                // example, IMPORTANCE_SERVICE passes both != checks and is treated as background.
                if (appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        || appProcess.importance !=
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance !=
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    isBackground = true;
                } else {
                    isBackground = false;
                }
            }
        }
        return isBackground;
    }

}
