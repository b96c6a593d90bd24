/*
 * Lazily created singleton that builds the AgreementApi proxy from RetrofitFactory's default setup
 * and requests the agreement URL with fixed query values.
 */
package com.torrelix.lib_common.ui.api

import com.torrelix.common.net.RetrofitFactory
import com.torrelix.lib_common.ui.eneity.InfoUrl
import io.reactivex.Observable

class AgreementManager {

    private val api = RetrofitFactory.getInstance().create(AgreementApi::class.java)

    fun fetchAgreementUrl() :Observable<InfoUrl>{
        return api.getAgreementUrl("android","YOUR_APP_KEY","SHENMU")
    }

    companion object {

        @JvmStatic
        fun getInstance() = Holder.instance
    }

    object Holder {
        val instance = AgreementManager()
    }
}
