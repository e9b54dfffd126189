package com.solnonia.vtlib.exceptions

import org.w3c.dom.Element

/**
 * Unchecked base class; every subclass fixes its ErrorCode at construction.
 */
open class SolnoNiaException : RuntimeException {

    /**
     * Has no message, so getMessage returns null.
     */
    constructor(code: ErrorCode) {
        this.code = code
    }

    constructor(code: ErrorCode, message: String) : super(message) {
        this.code = code
    }

    constructor(code: ErrorCode, message: String, cause: Throwable?) : super(message, cause) {
        this.code = code
    }

    val code: ErrorCode

    companion object {
        /**
         * Maps a server error code to its subclass. Codes with a dedicated subclass ignore cause
         * and replace it; any other code returns cause when it is non-null. The result is never
         * null.
         */
        fun create(errorCode: ErrorCode, message: String, element: Element?, cause: SolnoNiaException?): SolnoNiaException {
            var e = cause
            when (errorCode) {
                ErrorCode.DataAccessError -> e = DataAccessException(message)
                ErrorCode.ForeignKeyViolation -> e = ForeignKeyViolationException.parse(element, message)
                ErrorCode.InvalidOperation -> e = InvalidOperationException(message)
                ErrorCode.InvalidProperty -> e = InvalidPropertyException.parse(element, message)
                ErrorCode.ObjectNotFound -> e = ObjectNotFoundException.parse(element, message)
                // Drops the message; the session-timeout exception takes no arguments.
                ErrorCode.SessionTimeout -> e = VtSessionTimeoutException()
                ErrorCode.TransactionError -> e = TransactionException(message)
                ErrorCode.TransactionTimeout -> e = TransactionTimeoutException(message)
                ErrorCode.UniqueConstraintViolation -> e = UniqueConstraintViolationException.parse(element, message)
                ErrorCode.AccessDenied -> e = AccessDeniedException(message, null)
                else -> {
                    // An existing cause is passed through unchanged for unmapped codes.
                    if (e == null)
                        e = UnknownServerError(errorCode, message)
                }
            }

            // e is set on every branch above; the fallback only satisfies the non-null type.
            return e ?: UnknownServerError(errorCode, message)
        }
    }
}
