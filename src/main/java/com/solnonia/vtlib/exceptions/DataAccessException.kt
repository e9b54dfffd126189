/*
 * Wraps a DataAccessError that carries only a message and no cause.
 */
package com.solnonia.vtlib.exceptions

class DataAccessException(message: String) : SolnoNiaException(ErrorCode.DataAccessError, message)
