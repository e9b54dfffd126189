/*
 * Runs on the IO dispatcher to turn the selected unassigned motion events into records for the
 * unidentified driver. The index list is walked as sliding pairs, and each pair's start event
 * decides the record. A DRIVING state gives an auto-driving record and any other state an auto
 * on-duty record. Each record uses the event's GPS time read as UTC and VbusData built from the
 * processing's cached sample plus the event. It is tagged with the event numbers that
 * getConstituentEvents returns for the pair. Every created record is wrapped in a
 * DriverHistoryHolder, and the whole list is written to the debug file at the end.
 */
package com.solnonia.vtlib.services.service_vbus

import com.dorderix.ultra.telematics.common.event.HosState
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.services.service_vbus.VbusTelematicsServiceProcessing.DriverHistoryHolder
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.getConstituentEvents
import com.solnonia.vtlib.util.extensions.getSlidingPairIterator
import com.solnonia.vtlib.util.extensions.toVbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Creates an auto driving or auto on-duty event for each unassigned motion event at [eventIndicesToCreate]
 * and logs the resulting driver history holders.
 */
internal class VbusTelematicsServiceProcessingSetupUvaEventStreamSubClosure1x3(
    private val eventIndicesToCreate: List<Int>,
    private val unassociatedList: List<UnassignedEldMotionStateEvent>,
    private val processing: VbusTelematicsServiceProcessing,
    private val unidentifiedDriver: UserSession
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val driverHistoryHolders = mutableListOf<DriverHistoryHolder>()

        // Only the start index of each pair selects the event, and it is asserted non-null. The
        // end index only bounds the grouped events.
        eventIndicesToCreate.getSlidingPairIterator().forEach { (startIndex, endIndex) ->
            val motionEvent = unassociatedList[startIndex!!]

            // These event numbers, as strings, are attached to the record, so the grouped
            // unassigned events trace back to it.
            val eventNumberList = unassociatedList
                .getConstituentEvents(startIndex, endIndex)
                .map { it.eventNumber.toString() }
                .toMutableList()

            val eventHistory: IDriverHistory? =
                if (motionEvent.eldMotionStateEvent.currentHosState == HosState.DRIVING) {

                    val date = RDateTime(motionEvent.eldMotionStateEvent.gpsDatetime, RTimeZone.UTC.id)
                    processing.eventFactory.createAutoDrivingEvent(
                        unidentifiedDriver,
                        motionEvent.eldMotionStateEvent.toVbusData(
                            processing.vbusData.copyAsBuilder(),
                            processing.devicePrefs
                        ),
                        date,
                        eventNumberList
                    )
                } else {
                    val data = motionEvent.eldMotionStateEvent.toVbusData(
                        processing.vbusData.copyAsBuilder(),
                        processing.devicePrefs
                    )
                    val date = RDateTime(motionEvent.eldMotionStateEvent.gpsDatetime, RTimeZone.UTC.id)
                    processing.eventFactory.createAutoOnDutyEvent(
                        unidentifiedDriver,
                        data,
                        date,
                        eventNumberList
                    )
                }

            // A null result from the factory adds nothing to the logged list, and later pairs
            // still run.
            eventHistory?.let {
                driverHistoryHolders.add(DriverHistoryHolder(it))
            }
        }
        // The list is logged once, after all pairs are handled, so an empty list is logged when
        // nothing was created.
        CrashUtils.logToDebugFile(scope.TAG, driverHistoryHolders.toString())
    }
}
