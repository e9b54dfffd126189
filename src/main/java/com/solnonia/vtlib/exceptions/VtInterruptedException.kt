/*
 * Carries the InterruptedError code with a message and a nullable cause.
 */
package com.solnonia.vtlib.exceptions

class VtInterruptedException(message: String, cause: Throwable?) : SolnoNiaException(ErrorCode.InterruptedError, message, cause)
