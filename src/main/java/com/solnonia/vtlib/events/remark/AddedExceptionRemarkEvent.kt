/*
 * Records the driver adding one or more hours-of-service exceptions as an automatic remark. The
 * remark text lists the added exceptions. The history record's extra JSON data depends on which
 * tracked exceptions the user's preferences hold, not on the set passed in.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RHosException.AdverseDrivingConditions
import com.solnonia.hosrules.model.RHosException.CanAdverseDrivingConditions
import com.solnonia.hosrules.model.RHosException.DrivingWindow16Hour
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The remark reads "Added " plus the comma-joined exceptions plus reason appended with no
 * separator, e.g. {A, B} and " weather" give "Added A, B weather"; an empty set gives "Added "
 * plus the reason.
 */
class AddedExceptionRemarkEvent(
    addedExceptions: Set<RHosException>,
    applicationScope: CoroutineScope,
    eventTime: RDateTime,
    reason: String,
    userSession: UserSession,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    addedExceptions.joinToString(", ", "Added ", reason),
    null,
    eventTime,
    null,
    null,
    AddedException,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // intersect keeps the order of xrsExceptions, so AdverseDrivingConditions wins over
        // CanAdverseDrivingConditions, which wins over DrivingWindow16Hour, when preferences hold
        // several of them.
        val exHistRec = xrsExceptions.intersect(userPrefs.hosExceptions).firstOrNull()

        val specificData = when (exHistRec) {
            AdverseDrivingConditions, CanAdverseDrivingConditions ->
                AddedExceptionEventTypeSpecificData(
                    workTimeExtensionType = "AdverseDrivingConditions"
                    , workTimeExtensionSubType = "Other"
                )
            DrivingWindow16Hour ->
                AddedExceptionEventTypeSpecificData(
                    workTimeExtensionType = "BigDay"
                    , workTimeExtensionSubType = "Other"
                )
            else -> null
        }

        return super.makeBuilder(eventType)
            .modifiedAt(RDateTime.now())
            .recordOrigin(RecordOrigin.Auto)
            .eventTypeSpecificData(Json.encodeToString(specificData))
    }

    /**
     * Serialized as the record's type-specific JSON, with field names used as keys.
     */
    @Serializable
    internal data class AddedExceptionEventTypeSpecificData(
        val workTimeExtensionType: String,
        val workTimeExtensionSubType: String
    )

    companion object {
        /**
         * Only these three exceptions yield type-specific data.
         */
        private val xrsExceptions = setOf(
            AdverseDrivingConditions, CanAdverseDrivingConditions, DrivingWindow16Hour
        )
    }
}
