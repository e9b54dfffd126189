/*
 * Finds the time spans in which a State of Emergency exception is active and removes those spans
 * from an event's duration. getEmergencyOperationInterval walks the active history records in the
 * order given. It opens an interval at a record whose note marks the exception as added, and
 * closes it at a removal note or at any duty status event.
 * adjustDurationForStateOfEmergencyException does not scan history itself. It reads the intervals
 * already stored in a record's emergencyStateList.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.util.DateTimeUtil

object EmergencyOperationsUtil {
    /**
     * @return All the time intervals where the State of Emergency exception is active.
     */
    fun getEmergencyOperationInterval(hosList: List<IDriverHistory>): List<RInterval> {
        var startExceptionTime: RDateTime? = null
        val list = ArrayList<RInterval>()

        // Inactive records are skipped, so an edited or removed add or remove note has no effect.
        for (hos in hosList.filter { it.recordStatus == RecordStatus.Active }) {
            // A repeated add while an interval is already open keeps the earlier start.
            if (isAddStateOfEmergencyException(hos) && startExceptionTime == null) {
                startExceptionTime = hos.eventTime
            }

            // A duty status event also ends the interval, so the exception lasts at most until the
            // next status change.
            if (startExceptionTime != null && (isRemoveStateOfEmergencyException(hos) || hos.eventType.isDutyStatusType())) {
                list.add(RInterval(startExceptionTime, hos.eventTime))
                startExceptionTime = null
            }
        }

        // An interval still open after the last record extends to DateTimeUtil.MAX_DATE_TIME.
        if (startExceptionTime != null) {
            list.add(RInterval(startExceptionTime, DateTimeUtil.MAX_DATE_TIME))
        }

        return list
    }

    /**
     * If an event (duty status) starts during an exception, shorten the time specified by the duration
     * of the event that starts while the exception is active.
     *
     * @param history the history event that is started
     * @param intervalToShorten the interval to be reduced
     */
    fun adjustDurationForStateOfEmergencyException(history: IDriverHistory, intervalToShorten: RInterval): RDuration {
        return when {
            history.emergencyStateList.isEmpty() -> intervalToShorten.toRDuration()
            // An interval lying wholly inside one emergency interval is fully excused.
            history.emergencyStateList.any { it.contains(intervalToShorten) } -> RDuration.ZERO
            else -> {
                // Otherwise the summed overlaps are subtracted. For example, 10:00–12:00 with an
                // emergency interval of 11:00–13:00 has a one-hour overlap, leaving one hour.
                intervalToShorten.toRDuration().minus(history.emergencyStateList.map {
                    it.overlap(intervalToShorten)?.toRDuration() ?: RDuration.ZERO
                }.fold(RDuration.ZERO) { sum, next -> sum.plus(next) })
            }
        }
    }

    private fun isAddStateOfEmergencyException(history: IDriverHistory): Boolean {
        val note = history.note
        // Both an event type check and the note text are required. The note must begin with
        // "Added" and contain the exception's toString value.
        return (history.eventType == Remark || history.eventType == AddedException || history.eventType.isStateOfEmergency())
                && note.startsWith("Added") && note.contains(RHosException.StateOfEmergency.toString())
    }

    private fun isRemoveStateOfEmergencyException(history: IDriverHistory): Boolean {
        val note = history.note
        // Unlike the add check, a removal does not accept event types for which isStateOfEmergency
        // is true.
        return (history.eventType == Remark || history.eventType == RemovedException)
                && note.startsWith("Removed") && note.contains(RHosException.StateOfEmergency.toString())
    }
}
