/*
 * Singleton that builds tracking-event payloads from stored preference values and device details
 * and posts them through SavePointApi, whose base URL comes from AppConfig.getPointUrl rather than
 * the factory default. saveEvent sends the company-scoped record to operation/save, while
 * saveLoginEvent sends a shorter record keyed by loginName to operation/omg/save. Neither method
 * subscribes, so callers decide when the request runs.
 */
package com.torrelix.lib_common.ui.api

import android.util.ArrayMap
import com.torrelix.common.net.ApiResponse
import com.torrelix.common.net.RetrofitFactory
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.lib_common.utils.AppConfig
import com.torrelix.lib_common.utils.DeviceInfo
import com.torrelix.lib_common.utils.crypto.CryptoUtils
import io.reactivex.Observable

/**
 * 埋点信息业务管理
 */
class SavePointManager {

    private val api = RetrofitFactory.getInstance().create(AppConfig.getPointUrl(), SavePointApi::class.java)

    fun saveEvent(eventKey: String): Observable<ApiResponse> {
        val dataMap = ArrayMap<String, Any>(10)
        LogUtils.d(">>>ENT_ID>>" + SpUtils.get("company_id"))
        // Only the company id is encrypted; the other stored values are sent as read.
        dataMap["entId"] = CryptoUtils.encrypt(SpUtils.get("company_id"))//企业ID
        dataMap["eventKey"] = eventKey//埋点唯一key
        dataMap["openId"] = SpUtils.get("uac_open_id")//UAC开放id
        // Captured when the map is built, not when the returned Observable is subscribed.
        dataMap["operationTime"] = System.currentTimeMillis()//操作时间
        dataMap["systemCode"] = SpUtils.get("system_code")
        dataMap["equipId"] = SpUtils.get("login_id")//当前设备id
        // Brand and model are joined with no separator.
        dataMap["equipName"] = DeviceInfo.getBrand() + DeviceInfo.getModel()//当前设备名
        dataMap["equipSystem"] = "android"//当前设备系统
        dataMap["equipType"] = "app"//当前设备类型
        dataMap["equipVersion"] = DeviceInfo.getSystemVersion()//当前设备系统版本
        return api.saveOperation(dataMap)
    }

    fun saveLoginEvent(eventKey: String, loginName: String): Observable<ApiResponse> {
        // Omits entId, openId and systemCode; the event is tied to loginName instead.
        val dataMap = ArrayMap<String, Any>(7)
        dataMap["eventKey"] = eventKey
        dataMap["loginName"] = loginName
        dataMap["operationTime"] = System.currentTimeMillis()
        dataMap["equipId"] = SpUtils.get("login_id")
        dataMap["equipName"] = DeviceInfo.getBrand() + DeviceInfo.getModel()
        dataMap["equipSystem"] = "android"
        dataMap["equipType"] = "app"
        dataMap["equipVersion"] = DeviceInfo.getSystemVersion()
        return api.saveOmgOperation(dataMap)
    }

    companion object {

        @JvmStatic
        fun getInstance() = Holder.instance
    }

    object Holder {
        val instance = SavePointManager()
    }
}
