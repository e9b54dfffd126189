/*
 * Rows saved before a constant is renamed keep a name that no constant has.
 */
package com.solnonia.vtlib.media

/**
 * Who signed a DVIR. Stored by name in the DvirSignature table's signatureType column.
 */
enum class DvirSignatureType {
    DRIVER,
    MECHANIC,
    REVIEWER
}
