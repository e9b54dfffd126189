/*
 * Requests asset status records from the server through the shared OkHttp base and a JSON
 * converter for AssetStatus. Create, update and delete are overridden so that each throws
 * NotImplementedError at once.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * Retrieve AssetStatus from server
 * This class does not support doing Actions like Create, Update or Delete
 */
class AssetStatusApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<AssetStatus>(okHttpHelper, apiPath, JsonConverter(AssetStatus::class.java, gson, dispatcherProvider)) {

    override suspend fun create(account: Account, changedObject: AssetStatus): VtResponseBody<AssetStatus> {
        // Throws before any request is built, so nothing reaches the server.
        throw NotImplementedError("Create is not implemented for AssetStatus")
    }

    override suspend fun update(account: Account, changedObject: AssetStatus, queryParams: Map<String, String>): VtResponseBody<AssetStatus> {
        // The query parameters are ignored because the method throws before using them.
        throw NotImplementedError("Update is not implemented for AssetStatus")
    }

    override suspend fun delete(account: Account, changedObject: AssetStatus): VtResponseBody<AssetStatus> {
        // Like create and update, callers must not send AssetStatus changes through here.
        throw NotImplementedError("Delete is not implemented for AssetStatus")
    }
}
