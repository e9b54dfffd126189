/*
 * A single callback through which data readers request a connection reset; AstusBleDataReader, for
 * example, calls it on disconnect with a message and a flag.
 */
package com.solnonia.vtlib.vbus.managers

/**
 * Handed to the data readers so that a failing data stream can ask its manager to reset the
 * connection.
 */
interface IVbusDataStreamErrorHandler {
    fun resetConnection(message: String, showResetDialog: Boolean)
}
