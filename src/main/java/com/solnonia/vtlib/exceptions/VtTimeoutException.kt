/*
 * Reports a timed-out I/O operation as a VtIoException carrying the Timeout error code.
 */
package com.solnonia.vtlib.exceptions

class VtTimeoutException(message: String, e: Exception?) : VtIoException(message, e, ErrorCode.Timeout)
