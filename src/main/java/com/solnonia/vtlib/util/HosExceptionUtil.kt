/*
 * Decides, from the driver history list held by an RHosAlg, whether an HOS exception is in use
 * within a recent window and whether a shift reset has come after it was added. Both checks read
 * history notes: a record counts as adding or removing an exception when its note starts with
 * "Added" or "Removed" and contains the exception's toString(). The window comes from
 * getPrevSixDaysRange, and getLastExceptionEventUsage walks the history newest-first against that
 * window.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.findTheLastShiftReset
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RInterval

class HosExceptionUtil(private val rHosAlg: RHosAlg<IDriverHistory>) {

    /**
     * The window ends at today's start and begins six days earlier, moved forward to a cycle reset
     * that falls inside it. For example, if today starts on day 10 at 00:00, the window starts on
     * day 4; an active record with cycleResetTs on day 7 at 12:00 makes it start there. The walk
     * goes backward from the index that findHistoryEnd returns and stops at the first such reset.
     * A negative index means the loop never runs.
     */
    private fun getPrevSixDaysRange(): RInterval {
        val hosHistories = rHosAlg.hosList
        val todayStart = rHosAlg.toStartOfDayDateTime(RDateTime.now())
        var last6DaysStart = todayStart.minusDays(6)

        var lastShiftReset: RDateTime? = null

        val historyPair = hosHistories.findHistoryEnd(todayStart)
        for (i in historyPair.first downTo 0) {
            val history = hosHistories[i]

            if (history.recordStatus == RecordStatus.Active) {

                lastShiftReset = history.driverCalc.cycleResetTs

                if (lastShiftReset != null &&
                    last6DaysStart <= lastShiftReset &&
                    lastShiftReset <= todayStart
                ) {
                    last6DaysStart = lastShiftReset
                    break
                }
            }
        }

        return RInterval(last6DaysStart, todayStart)
    }

    fun isExceptionAlreadyUsedWithinCycleDays(exception: RHosException): Boolean {
        return getLastExceptionEventUsage(exception) != null
    }

    private fun isExceptionAdded(history: IDriverHistory, e: RHosException): Boolean {
        val note = history.note
        // Only Remark, AddedException, agricultural-operations and state-of-emergency events can
        // count as additions.
        return ((history.eventType == Remark)
            || (history.eventType == AddedException)
            || history.eventType.isAgriculturalOperations()
            || history.eventType.isStateOfEmergency())
            && note.startsWith("Added")
            && note.contains(e.toString())

    }

    private fun isExceptionRemoved(history: IDriverHistory, e: RHosException): Boolean {
        val note = history.note
        return ((history.eventType == Remark)
            || (history.eventType == RemovedException))
            && note.startsWith("Removed")
            && note.contains(e.toString())
    }

    /**
     * Returns the newest active addition of e inside the window, or null when no addition is found
     * or a removal comes first.
     */
    private fun getLastExceptionEventUsage(e: RHosException): IDriverHistory? {
        val range = getPrevSixDaysRange()

        //go backwards in time
        for (history in rHosAlg.hosList.reversed()) {

            if (history.recordStatus != RecordStatus.Active) {
                continue
            }

            // events after the range are skipped
            if (range.isBefore(history.eventTime)) {
                continue
            }

            // Reaching an active record older than the window ends the search. So does a removal,
            // because a removal newer than any addition means the exception is not in use.
            if (!range.contains(history.eventTime) || isExceptionRemoved(history, e)) {
                return null
            }

            if (isExceptionAdded(history, e)) {
                return history
            }
        }

        return null
    }

    /**
     * Takes the newest active addition of the exception anywhere in the history, or falls back to
     * instant when there is none. It then compares that date with the shiftResetTs of the last
     * shift reset found for instant. An addition at 08:00 and a reset at 18:00 give true; with no
     * reset timestamp the answer is false.
     */
    fun shouldResetExceptionAfterShiftReset(instant: RDateTime, hosException: RHosException): Boolean {
        val hosHistories = rHosAlg.hosList

        var eventDate = instant

        for (i in hosHistories.indices.reversed()) {
            val history = hosHistories[i]

            if (history.isActive() && isExceptionAdded(history, hosException)) {
                eventDate = history.eventTime
                break
            }
        }

        val lastShiftReset = hosHistories.findTheLastShiftReset(instant)
        // The timestamp is null when no shift-reset record is found or when that record has no
        // driverCalc.
        val shiftResetTs = if(lastShiftReset == null){
            null
        }else{
            lastShiftReset.driverCalc?.shiftResetTs
        }

        return shiftResetTs != null &&  eventDate <= shiftResetTs
    }
}
