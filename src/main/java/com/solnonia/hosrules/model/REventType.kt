package com.solnonia.hosrules.model

/**
 * Sealed, so every subtype is declared in this module and when expressions over it can be
 * exhaustive.
 */
sealed class REventType(val type: Int, val code: Int, val strName: String) {
}
