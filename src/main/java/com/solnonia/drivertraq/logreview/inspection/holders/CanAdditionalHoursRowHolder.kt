/*
 * Fills one inspection log row for an additional-hours record. The init block picks the visible
 * TextViews, shows them and fills each one. The overridden populate lets the base class run first,
 * then writes the shift start and end times and the on-duty and off-duty totals from the history
 * record. The date cell shows the shift start date.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil

class CanAdditionalHoursRowHolder(
    appContext: Context,
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) : CanHistoryRowHolder(
    appContext,
    row,
    history,
    cmvs,
    equipmentUtil,
    daily
) {

    /**
     * These lookups must stay above init: Kotlin runs property initializers and init blocks in
     * declaration order, so moving init higher would hand populate unset views.
     */
    private val workShiftStart = row.findViewById<View>(R.id.lrWorkShiftStart) as TextView
    private val workShiftEnd = row.findViewById<View>(R.id.lrWorkShiftEnd) as TextView
    private val totalOnDutyHrs = row.findViewById<View>(R.id.lrTotalOnDutyHrs) as TextView
    private val totalOffDutyHrs = row.findViewById<View>(R.id.lrTotalOffDutyHrs) as TextView

    init {
        val toShow =
            listOf(dateAndTime, workShiftStart, workShiftEnd, totalOnDutyHrs, totalOffDutyHrs,
                cmv, recordStatus, recordOrigin, sequenceNumber)

        showNeededFields(toShow)
        populate(toShow)
    }

    override fun populate(views: List<TextView>) {
        super.populate(views)
        // Only the four extra cells are matched here; every other view in the list is left to the
        // base call above.
        views.forEach {
            when (it) {
                workShiftStart -> populateWorkShiftStart()
                workShiftEnd -> populateWorkShiftEnd()
                totalOnDutyHrs -> populateTotalOnDutyHours()
                totalOffDutyHrs -> populateTotalOffDutyHours()
            }
        }
    }

    override fun populateDateAndTime() {
        dateAndTime.text = history.canAdlHoursWorkShiftStart?.toString("dd MMM. yyyy")
    }

    private fun populateWorkShiftStart() {
        // Requires a shift start, because the !! throws when it is null; the date cell instead
        // just stays empty.
        workShiftStart.text = DateTimeUtil.formatHhMm(history.canAdlHoursWorkShiftStart!!, true)
    }

    private fun populateWorkShiftEnd() {
        workShiftEnd.text = DateTimeUtil.formatHhMm(history.canAdlHoursWorkShiftEnd!!, true)
    }

    private fun populateTotalOnDutyHours() {
        // Adds on-duty and driving minutes, counting a missing value as zero, and shows decimal
        // hours: 90 plus 45 minutes gives 135 / 60 = 2.25, shown as "2.25".
        totalOnDutyHrs.text = (
            (history.canAdlHoursOnDuty?.standardMinutes ?: 0L) +
                    (history.canAdlHoursDriving?.standardMinutes ?: 0L)
        ).toDouble().div(60).toString()
    }

    private fun populateTotalOffDutyHours() {
        // Off-duty and sleeper minutes add the same way; if both are absent the cell reads "0.0".
        totalOffDutyHrs.text = (
            (history.canAdlHoursOffDuty?.standardMinutes ?: 0L) +
                    (history.canAdlHoursSleeper?.standardMinutes ?: 0L)
        ).toDouble().div(60).toString()
    }
}
