/*
 * Time zone wrapper offering UTC, lookup by id, a process-wide default and the offset for a
 * date-time.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.TimeZone

interface RTimeZone {
    val id: String
    fun castToKotlinx(): TimeZone

    fun getOffset(dateTime: RDateTime): Int

    companion object {
        val UTC = KotlinxTimeZone(TimeZone.UTC)
        val default: RTimeZone
            get() = KotlinxTimeZone.default

        fun of(id: String): RTimeZone = KotlinxTimeZone(TimeZone.of(id))

        /**
         * Only stores the id; no zone lookup happens here.
         */
        fun setDefault(id: String) {
            KotlinxTimeZone.defaultTimeZoneId = id
        }
    }
}
