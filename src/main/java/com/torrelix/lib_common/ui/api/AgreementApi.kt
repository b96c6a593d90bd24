/*
 * Retrofit declaration of a GET to v3/common/getUrl whose type, appKey and applicationName
 * arguments become query parameters and whose response is emitted as InfoUrl.
 */
package com.torrelix.lib_common.ui.api

import com.torrelix.lib_common.ui.eneity.InfoUrl
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface AgreementApi {
    @GET("v3/common/getUrl")
    fun getAgreementUrl(@Query("type") type:String,
                        @Query("appKey") appKey:String,
                        @Query("applicationName") applicationName:String):@JvmSuppressWildcards Observable<InfoUrl>
}
