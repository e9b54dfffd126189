/*
 * Builds a driver history list by prepending a time-zero entry, sorting by the history type's own
 * ordering, then filling in end times.
 */
package com.solnonia.hosrules.manager

import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.RDateTime

open class RHosAlgHelper() {

    fun <H : IRDriverHistory> setupHistoryList(historyList: List<H>): List<H> {
        val extendedHistoryList = listOf(timeZeroHistory<H>()) + historyList
        val sortedList = extendedHistoryList.sorted()
        return sortedList.setEndTimes().toList()
    }

    /**
     * Throws unless a subclass overrides it, so setupHistoryList needs such a subclass.
     */
    protected open fun <H : IRDriverHistory> timeZeroHistory(): H = throw NullPointerException()

    companion object {

        val START_OF_FIRST_DAY_IN_1970 = RDateTime.EPOCH.withTimeAtStartOfDay().plusDays(1)
    }
}
