@file:JvmName("VinUtilKt")

package com.solnonia.vtlib.util

/**
 * Functional extension to validate whether this String [this] is a vehicle identification number (VIN).
 * Returns true if this string is a VIN; false otherwise.
 */
fun String.isVin(): Boolean {
    // Null is impossible on a receiver, so the empty and format checks decide.
    return VinUtil.isValidVin(this)
}
