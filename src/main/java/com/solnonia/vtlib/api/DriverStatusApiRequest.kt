/*
 * Posts a list of driver statuses to the server as one JSON body and returns the reply parsed into
 * a list; the base request holds the helper, path and a Gson converter for DriverStatus.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.okhttp.OkHttpHelper

class DriverStatusApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<DriverStatus>(
    okHttpHelper,
    apiPath,
    JsonConverter(DriverStatus::class.java, gson, dispatcherProvider)
) {
    suspend fun create(account: Account, model: List<DriverStatus>): VtResponseBody<List<DriverStatus>> {
        val requestBody = converter.convertRequestBody(model)
        // Null parameters: the whole list rides in the body, none in the query.
        val logModificationRequest = okHttpHelper.buildPostRequest(account, apiRequestPath, requestBody, null)

        val response = okHttpHelper.executeCall(logModificationRequest)
        return getListModelFromResponse(response, account)
    }
}
