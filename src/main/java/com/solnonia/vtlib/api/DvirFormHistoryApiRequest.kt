/*
 * Binds DvirFormHistory to OkHttpApiRequest with a JSON converter and overrides nothing, so every
 * request follows the base class behaviour.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DvirFormHistory
import com.solnonia.vtlib.okhttp.OkHttpHelper

class DvirFormHistoryApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<DvirFormHistory>(
    okHttpHelper,
    apiPath,
    converter = JsonConverter(DvirFormHistory::class.java, gson, dispatcherProvider)
)
