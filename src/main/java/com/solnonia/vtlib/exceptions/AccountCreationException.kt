/*
 * Reports an AccountCreationError with a message; the cause may be omitted and defaults to null.
 */
package com.solnonia.vtlib.exceptions

class AccountCreationException(message: String, cause: Throwable? = null) : SolnoNiaException(ErrorCode.AccountCreationError, message, cause)
