/*
 * Retrofit declaration of a parameterless GET to message/get/tips returning MessageImp.
 */
package com.torrelix.lib_common.ui.api

import com.torrelix.lib_common.ui.eneity.MessageImp
import io.reactivex.Observable
import retrofit2.http.GET

interface MessageApi {

    @GET("message/get/tips")
    fun getMessageTips(): Observable<MessageImp>

}
