/*
 * Sealed event-type base forwarding regulation type, code and label to REventType.
 */
package com.solnonia.hosrules.model

sealed class YM(
    regulationType: Int,
    code: Int,
    label: String,
): REventType (
    type = regulationType,
    code = code,
    strName = label,
)
