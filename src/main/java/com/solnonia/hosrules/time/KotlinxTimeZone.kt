/*
 * Wraps a kotlinx TimeZone behind RTimeZone, reporting offsets in milliseconds, and keeps a
 * process-wide default zone id in an atomic reference.
 */
package com.solnonia.hosrules.time

import co.touchlab.stately.concurrency.value
import java.util.concurrent.atomic.AtomicReference
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt

class KotlinxTimeZone(private val inner: TimeZone) : RTimeZone {
    override val id: String get() {
        return inner.id
    }

    override fun getOffset(dateTime: RDateTime): Int {
        // The offset depends on the given instant, so daylight saving is reflected; kotlinx
        // seconds are scaled by MILLIS_IN_A_SECOND.
        return inner.offsetAt(dateTime.castToKotlinx()).totalSeconds * MILLIS_IN_A_SECOND
    }

    override fun castToKotlinx(): TimeZone {
        return inner
    }

    override fun equals(other: Any?): Boolean {
        if (other !is KotlinxTimeZone) return false
        return inner == other.inner
    }

    override fun toString(): String {
        return inner.toString()
    }

    companion object {
        private val atomDefaultTimeZoneId = AtomicReference(TimeZone.currentSystemDefault().id)

        var defaultTimeZoneId: String
            get() = atomDefaultTimeZoneId.value
            set(value) {
                atomDefaultTimeZoneId.value = value
            }

        /**
         * Built anew on every read, so a changed defaultTimeZoneId applies at once; TimeZone.of
         * throws for an unknown id.
         */
        val default: RTimeZone
            get() = KotlinxTimeZone(TimeZone.of(defaultTimeZoneId))
    }
}
