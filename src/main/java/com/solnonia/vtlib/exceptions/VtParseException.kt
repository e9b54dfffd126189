/*
 * Wraps a parsing failure under the ParsingException code; its cause is required and non-null.
 */
package com.solnonia.vtlib.exceptions

class VtParseException(message: String, cause: Throwable) : SolnoNiaException(ErrorCode.ParsingException, message, cause)
