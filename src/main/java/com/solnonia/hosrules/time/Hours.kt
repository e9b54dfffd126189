package com.solnonia.hosrules.time

/**
 * A duration `Hours` stores the number of hours between two [RDateTime]s.
 */
interface Hours {
    val hours: Int

    companion object {
        /**
         * The [Hours] between two date times
         *
         * @param start the start date time
         * @param end the end date time
         */
        fun hoursBetween(start: RDateTime, end: RDateTime): Hours = KotlinxDuration(start, end).toStandardHours()
    }
}
