/*
 * Wraps a kotlinx DateTimePeriod, taking equality and text from the wrapped value and exposing it
 * through `castToKotlinx`.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.DateTimePeriod

class KotlinxPeriod(private val inner: DateTimePeriod) : RPeriod {
    override fun equals(other: Any?): Boolean {
        return other is KotlinxPeriod && inner == other.inner
    }

    override fun castToKotlinx(): DateTimePeriod {
        return inner
    }

    override fun toString(): String {
        return inner.toString()
    }

    private companion object
}
