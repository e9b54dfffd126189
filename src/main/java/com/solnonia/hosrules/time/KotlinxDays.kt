/*
 * Wraps a whole-day count as an Int and implements RDays with addition, equality and conversion to
 * a fixed-length duration.
 */
package com.solnonia.hosrules.time

class KotlinxDays(private val inner: Int) : RDays {
    override val days: Int
        get() = inner

    override fun plus(days: RDays): RDays {
        return KotlinxDays(
            this.inner + days.castToKotlinx()
        )
    }

    /**
     * Treats each day as exactly 24 hours of seconds, e.g. 2 days gives 172,800 seconds and 0
     * nanoseconds.
     */
    override fun toStandardDuration(): RDuration {
        return KotlinxDuration(
            this.inner * HOURS_IN_ONE_DAY * MINUTES_IN_AN_HOUR * SECONDS_IN_A_MINUTE.toLong(),
            0L
        )
    }

    override fun equals(other: Any?): Boolean {
        return other is KotlinxDays && this.inner == other.inner
    }

    override fun castToKotlinx(): Int {
        return inner
    }

    override fun toString(): String {
        return inner.toString()
    }
}
