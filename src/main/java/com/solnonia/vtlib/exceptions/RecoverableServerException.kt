/*
 * An I/O failure tagged RecoverableServerError instead of the IoError code that VtIoException uses
 * by default.
 */
package com.solnonia.vtlib.exceptions

import java.io.IOException

class RecoverableServerException(message: String, cause: IOException?, i: Int) : VtIoException(message, cause, ErrorCode.RecoverableServerError)
