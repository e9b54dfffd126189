/*
 * ReportError with a message and an optional cause that defaults to null.
 */
package com.solnonia.vtlib.exceptions

class VtReportErrorException(message: String, cause: Throwable? = null) : SolnoNiaException(ErrorCode.ReportError, message, cause)
