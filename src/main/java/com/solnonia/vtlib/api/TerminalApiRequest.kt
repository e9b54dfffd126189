/*
 * Binds the terminal endpoint path to the shared OkHttp request flow, with a JsonConverter mapping
 * JSON arrays to and from Terminal lists.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.okhttp.OkHttpHelper

class TerminalApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<Terminal>(
    okHttpHelper,
    apiPath,
    JsonConverter(Terminal::class.java, gson, dispatcherProvider)
)
