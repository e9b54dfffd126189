/*
 * Signals an InvalidVbusData error described only by its message.
 */
package com.solnonia.vtlib.exceptions

class VtInvalidVbusDataException(message: String) : SolnoNiaException(ErrorCode.InvalidVbusData, message)
