/*
 * Rounds a Double to a given number of decimal places by scaling with a power of ten, rounding to
 * a Long and scaling back.
 */
@file:JvmName("DoubleExtensionsKt")

package com.solnonia.vtlib.util.extensions

import kotlin.math.pow
import kotlin.math.roundToLong

fun Double.roundTo(decimals: Int): Double {
    // Casting to int limits decimals to 9; e.g. roundTo(3.14159, 2) scales to 314.159, rounds to
    // 314, giving 3.14.
    val multiplier = 10.0.pow(decimals.toDouble()).toInt()
    val scaled = this * multiplier.toDouble()
    // roundToLong rounds halves toward positive infinity, so 0.125.roundTo(2) scales to 12.5 and
    // gives 0.13.
    return scaled.roundToLong().toDouble() / multiplier.toDouble()
}
