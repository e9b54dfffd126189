/*
 * Holds the editable values of one duty status change. As a data class, it gets copy, equals and
 * toString from these properties, and it has no checks of its own.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime

/**
 * The numeric fields start at NaN, so test them with isNaN, since NaN never equals itself. The
 * timestamp is taken from RDateTime.now() when each instance is built.
 */
data class DutyStatusChangeModel(
    var eventType: REventType? = null,
    var location: String = "",
    var note: String = "",
    var odometerKm: Double = Double.NaN,
    var odometerSource: OdometerSource = OdometerSource.ECU,
    var latitude: Double = Double.NaN,
    var longitude: Double = Double.NaN,
    var distLastGpsFixKm: Double = Double.NaN,
    var gpsSource: GpsSource = GpsSource.EITHER_DEVICE,
    var previousEventType: REventType? = null,
    var timestamp: RDateTime = RDateTime.now(),
    var isStartBreak: Boolean = false,
    var selectedBreakId: Long = -1L,
    var breakNote: String = "",
    var shouldSetAlarm: Boolean = false,
    var note2: List<String> = emptyList()
)
