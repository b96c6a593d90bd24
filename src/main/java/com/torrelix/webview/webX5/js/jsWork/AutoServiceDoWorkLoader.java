/*
 * Finds the JsCallback for an action id through Java's ServiceLoader, which creates the classes
 * registered as JsCallback services, such as the AutoService-annotated classes in the dowork
 * package.
 */
package com.torrelix.webview.webX5.js.jsWork;

import com.torrelix.common.utils.LogUtils;

import java.util.ServiceLoader;

/**
 * 利用Google AutoService动态加载JS动作实现类
 */

public final class AutoServiceDoWorkLoader {
    private AutoServiceDoWorkLoader() {
    }

    /**
     * Each call builds a new ServiceLoader, so providers are created again up to the first match.
     * Returns the first callback whose getCallBackId equals actionId, or null when none matches or
     * loading throws.
     */
    public static JsCallback loadDoWork(int actionId) {
        JsCallback jsCallback = null;
        try {
            ServiceLoader<JsCallback> serviceLoader = ServiceLoader.load(JsCallback.class);
            for (JsCallback call : serviceLoader) {
                LogUtils.d("ACTIONID>>>" + call.getCallBackId());
                if (actionId == call.getCallBackId()) {
                    jsCallback = call;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsCallback;
    }
}
