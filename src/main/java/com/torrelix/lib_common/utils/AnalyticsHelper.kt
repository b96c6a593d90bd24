/*
 * Builds analytics parameter maps and reports events to the Umeng MobclickAgent. Each track method
 * starts from a fresh map holding the stored user token and the platform tag, optionally adds one
 * caller pair, then hands the map to sendEvent.
 */
package com.torrelix.lib_common.utils

import android.content.Context
import android.text.TextUtils

import com.torrelix.common.utils.SpUtils
import com.umeng.analytics.MobclickAgent

object AnalyticsHelper {

    /**
     * A new map is built on every call, so extra pairs added by one event never carry over to
     * later events.
     */
    fun getCommonParams(): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()
        val token = SpUtils.getString("token")
        params["userToken"] = token
        params["system code"] = "Android"
        return params
    }

    /**
     * 向参数集合添加参数（key 为空时不添加）
     */
    private fun putIfNotEmpty(map: MutableMap<String, String>, key: String, value: String): MutableMap<String, String> {
        // Only the key is checked; an empty value is still stored.
        if (!TextUtils.isEmpty(key)) {
            map[key] = value
        }
        return map
    }

    /**
     * 记录事件
     */
    @JvmStatic
    fun trackEvent(context: Context, event: String) {
        sendEvent(context, event, getCommonParams())
    }

    /**
     * 带有参数的事件
     */
    @JvmStatic
    fun trackEventWithParam(context: Context, event: String, key1: String,  param1: String) {
        val params = getCommonParams()
        putIfNotEmpty(params, key1, param1)
        sendEvent(context, event, params)
    }

    /**
     * 发送事件统计
     */
    fun sendEvent(context: Context, event: String, value: Map<String, String>) {
        MobclickAgent.onEvent(context, event, value)
    }
}
