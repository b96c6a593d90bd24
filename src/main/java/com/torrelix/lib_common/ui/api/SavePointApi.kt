/*
 * Retrofit declarations that post a string-keyed map as the request body, to either operation/save
 * or operation/omg/save, and return an ApiResponse.
 */
package com.torrelix.lib_common.ui.api

import com.torrelix.common.net.ApiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 埋点信息api
 */
interface SavePointApi {

    @POST("operation/save")
    fun saveOperation(@Body map: @JvmSuppressWildcards Map<String, Any>): Observable<ApiResponse>

    @POST("operation/omg/save")
    fun saveOmgOperation(@Body map: @JvmSuppressWildcards Map<String, Any>): Observable<ApiResponse>
}
