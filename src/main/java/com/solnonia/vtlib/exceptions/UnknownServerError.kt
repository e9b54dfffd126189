/*
 * Fallback that SolnoNiaException.create builds for codes without a dedicated subclass; it keeps
 * whatever code it is given.
 */
package com.solnonia.vtlib.exceptions

class UnknownServerError(code: ErrorCode, message: String) : SolnoNiaException(code, message)
