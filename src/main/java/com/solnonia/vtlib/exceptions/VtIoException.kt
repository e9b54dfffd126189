/*
 * Open base for I/O failures; subclasses such as RecoverableServerException replace the default
 * IoError code.
 */
package com.solnonia.vtlib.exceptions

open class VtIoException(message: String, throwable: Exception?, errorCode: ErrorCode = ErrorCode.IoError) : SolnoNiaException(errorCode, message, throwable)
