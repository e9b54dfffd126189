/*
 * Signals an InvalidOperation error with a message only and no cause.
 */
package com.solnonia.vtlib.exceptions

class InvalidOperationException(message: String) : SolnoNiaException(ErrorCode.InvalidOperation, message)
