/*
 * Carries the TransactionError code with a message; SolnoNiaException.create builds it for that
 * code.
 */
package com.solnonia.vtlib.exceptions

class TransactionException(message: String) : SolnoNiaException(ErrorCode.TransactionError, message)
