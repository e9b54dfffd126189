/*
 * Binds the JobSite model to the generic OkHttpApiRequest for the given API path, converting
 * replies through a Gson-backed JsonConverter with no extra processing.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.okhttp.OkHttpHelper

class JobSiteApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<JobSite>(
        okHttpHelper,
        apiPath,
        JsonConverter(JobSite::class.java, gson, dispatcherProvider)
)
