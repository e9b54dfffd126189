/*
 * Turns OkHttp responses into model objects and model objects into request bodies. The response
 * side suspends, so it must be called from a coroutine.
 */
package com.solnonia.vtlib.api

import okhttp3.RequestBody
import okhttp3.Response

/**
 * Converts between HTTP bodies and T. The response conversions are suspend functions.
 */
interface IConverter<T> {
    suspend fun convertResponse(response: Response): T

    fun convertRequestBody(data: T): RequestBody

    /**
     * Returns a T parsed from only the id and last-changed date in the response.
     */
    suspend fun parseIdLastChangedDateOnly(response: Response): T
}
