/*
 * DriverDeactivated error; an omitted message becomes an empty string.
 */
package com.solnonia.vtlib.exceptions

class VtDriverDeactivatedException(message: String = "") : SolnoNiaException(ErrorCode.DriverDeactivated, message)
