/*
 * Reports the OutdatedAppException code and exposes the isUnsupportedVersion flag that the caller
 * sets.
 */
package com.solnonia.vtlib.exceptions

class OutdatedAppException(message: String, val isUnsupportedVersion: Boolean) : SolnoNiaException(ErrorCode.OutdatedAppException, message)
