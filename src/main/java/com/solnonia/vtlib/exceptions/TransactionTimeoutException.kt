/*
 * Built by SolnoNiaException.create for the TransactionTimeout code, holding only the message.
 */
package com.solnonia.vtlib.exceptions

class TransactionTimeoutException(message: String) : SolnoNiaException(ErrorCode.TransactionTimeout, message)
