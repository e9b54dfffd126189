package com.dorderix.hos.mobile_interface.shared

import androidx.annotation.Keep
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode

/**
 * A generic response type for marking responses as success or error, and wrapping the result.
 */
sealed class Response<out T> {

    /**
     * Represents a successful response.
     * @param result The result of the request.
     */
    @Keep
    data class Success<out T: Any>(val result: T) : Response<T>()

    /**
     * Represents an error response.
     */
    @Keep
    data class Error(
        val resultCode: ResultCode,
        val desc: String
    ) : Response<Nothing>()
}
