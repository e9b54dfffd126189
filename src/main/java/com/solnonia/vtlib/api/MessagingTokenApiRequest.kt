/*
 * Binds the messaging-token endpoint path to the shared OkHttp request flow, using a JsonConverter
 * that reads and writes MessagingToken lists as JSON arrays.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.MessagingToken
import com.solnonia.vtlib.okhttp.OkHttpHelper

class MessagingTokenApiRequest(
    apiMessagingTokenPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<MessagingToken>(
    okHttpHelper,
    apiMessagingTokenPath,
    JsonConverter(MessagingToken::class.java, gson, dispatcherProvider)
)
