/*
 * Lays out a row for a power event. All the work happens in init, after the base class has bound
 * every view, so the row is complete once the holder is constructed. Distance is filled after
 * populate because populate has no branch for it.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.util.EquipmentUtil

class CanPowerEventHistoryRowHolder(
    appContext: Context,
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) : CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    init {
        val populatedViews = mutableListOf(
            dateAndTime,
            eventType,
            location,
            latitude,
            longitude,
            distanceLastValidCoor,
            cmv,
            distance,
            engineHours,
            sequenceNumber
        )

        showNeededFields(populatedViews)
        populate(populatedViews)
        populateDistance()
    }

    private fun populateDistance() {
        // Unlike the base odometer column, a zero reading here prints "0" rather than blank.
        distance.text = wholeNumberFormat.format(history.odometerKm)
    }
}
