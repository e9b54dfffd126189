/*
 * Signals an AccessDenied server error, keeping the message and an optional cause.
 */
package com.solnonia.vtlib.exceptions

class AccessDeniedException(message: String, cause: Throwable?) : SolnoNiaException(ErrorCode.AccessDenied, message, cause)
