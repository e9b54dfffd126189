/*
 * Declares a request that parses JSON into VbusData, with all fetching and conversion behaviour
 * coming from OkHttpApiRequest.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.okhttp.OkHttpHelper

class VbusDataApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<VbusData>(
    okHttpHelper,
    apiPath,
    JsonConverter(VbusData::class.java, gson, dispatcherProvider)
)
