/*
 * Implementers supply a rules id and their RDriverHistory form.
 */
package com.solnonia.hosrules.model

/**
 * Anything the rules engine can read as a driver history event.
 */
interface ToRDriverHistory {
    val rulesId: String

    fun toRDriverHistory(): RDriverHistory
}
