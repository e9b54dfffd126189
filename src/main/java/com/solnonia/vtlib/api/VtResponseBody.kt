/*
 * Pairs an OkHttp response with its converted body, which may be null.
 */
package com.solnonia.vtlib.api

import okhttp3.Response

data class VtResponseBody<T>(val rawResponse: Response, val body: T?)
