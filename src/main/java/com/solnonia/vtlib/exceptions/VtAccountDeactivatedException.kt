/*
 * AccountDeactivated error whose message defaults to an empty string when omitted.
 */
package com.solnonia.vtlib.exceptions

class VtAccountDeactivatedException(message: String = "") : SolnoNiaException(ErrorCode.AccountDeactivated, message)
