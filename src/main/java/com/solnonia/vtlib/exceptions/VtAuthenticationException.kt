/*
 * Reports an AuthenticationError raised while handling an OkHttp Response, with a message and
 * optionally a cause.
 */
package com.solnonia.vtlib.exceptions

import okhttp3.Response

class VtAuthenticationException : SolnoNiaException {

    constructor(response: Response, message: String) : super(ErrorCode.AuthenticationError, message)
    constructor(response: Response, message: String, throwable: Throwable?) : super(ErrorCode.AuthenticationError, message, throwable)
}
