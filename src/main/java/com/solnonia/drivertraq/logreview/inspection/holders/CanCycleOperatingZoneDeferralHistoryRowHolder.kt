/*
 * Fills an inspection log row for operating-zone changes, deferrals and other events, with
 * location, coordinates, distance from the last valid coordinates, vehicle and record cells. The
 * init block shows and populates those cells. Only the event type cell differs from the base: a
 * fixed string for each zone, a formatted deferred time for deferrals, and the type's own label
 * otherwise.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.EquipmentUtil

class CanCycleOperatingZoneDeferralHistoryRowHolder(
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

    init {
        val toShow =
            mutableListOf(dateAndTime, eventType, location, latitude, longitude,
                distanceLastValidCoor, cmv, recordStatus, recordOrigin,
                sequenceNumber)

        showNeededFields(toShow)
        populate(toShow)
    }

    override fun populateEventType() {
        eventType.text =
            when (history.eventType) {
                is CanSouthZone -> appContext.getString(R.string.operating_zone_canS_event)
                is CanNorthZone -> appContext.getString(R.string.operating_zone_canN_event)
                is USAZone -> appContext.getString(R.string.operating_zone_usa_event)
                is MexZone -> appContext.getString(R.string.operating_zone_mex_event)
                is Deferral -> {
                    // The builder calls ask for hours, a colon, then minutes, each at least two
                    // digits wide and printed even at zero, so 1 hour 5 minutes reads as "01:05".
                    val fmt = PeriodFormatterBuilder()
                        .printZeroAlways()
                        .minimumPrintedDigits(2)
                        .appendHours()
                        .appendSuffix(":")
                        .printZeroAlways()
                        .minimumPrintedDigits(2)
                        .appendMinutes()
                        .toFormatter()

                    // The resource format string receives the deferral label first and the
                    // formatted deferred time second.
                    String.format(appContext.getString(R.string.ri_off_duty_deferral_time_format),
                        appContext.getString(history.eventType.getLabel()),
                        fmt.print(history.canOffDutyTimeDeferred.toPeriod()))
                }
                else -> appContext.getString(history.eventType.getLabel())
            }
    }
}
