/*
 * Lays out a row for a status event. It shows more columns than the power-event row, including
 * odometer, record status and record origin. It replaces the base rules for odometer and engine
 * hours, and fills distance from the accumulated odometer after populate returns.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.vtlib.util.EquipmentUtil

class CanStatusHistoryRowHolder(
    appContext: Context,
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) : CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    init {
        val populatedViews = mutableListOf<TextView>(
            dateAndTime,
            eventType,
            location,
            latitude,
            longitude,
            distanceLastValidCoor,
            cmv,
            distance,
            odometer,
            engineHours,
            recordStatus,
            recordOrigin,
            sequenceNumber
        )

        showNeededFields(populatedViews)
        populate(populatedViews)
        // This call is needed because populate has no branch for distance, so the distance view
        // would stay unfilled without it.
        populateDistance()
    }

    override fun populateOdometer() {
        // Only PC or YM event types show a total odometer value. Every other type is shown blank.
        odometer.text = if (history.eventType.isPcOrYmType) {
            HosDataFormatter.formatTotalWholeVehicleKm(history.odometerKm)
        } else {
            ""
        }
    }

    private fun populateDistance() {
        distance.text = HosDataFormatter.formatAccumulatedWholeVehicleKm(history.accumulatedOdometerKm)
    }

    override fun populateEngineHours() {
        // Uses elapsed engine hours rather than the total used by the base class. Values below the
        // limit are formatted to one decimal, including zero as "0.0", and values at or above the
        // limit are shown blank.
        engineHours.text = if (history.elapsedEngineHours < HosGlobals.ELAPSED_ENGINE_HOURS_LIMIT) {
            oneDecimalFormat.format(history.elapsedEngineHours.millis / millisInHour)
        } else {
            ""
        }
    }
}
