/*
 * Applies a duty-status change that another app requests through an Intent, and replies with
 * success or failure. The receiver reads the event type, time, note, location and reason code from
 * the request and checks them against the current duty status, the vehicle's regulation mode and
 * the connection state. It also applies operating-zone and country rules. If the change is
 * accepted, it launches a coroutine on the application scope to write the events, then replies at
 * once. The coroutine reads the current vehicle data and connection status as snapshots of the two
 * state flows when the request is handled.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOnDuty
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.YM
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DateParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Takes all its inputs through the constructor. When given, changeStatusConfirmIntent replaces the
 * plain success reply, and its counter is copied onto the request.
 */
class DriverHistoryChangeReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val applicationScope: CoroutineScope,
    private val appComp: ApplicationComponent,
    val eventFactory: EventFactory,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val changeStatusConfirmIntent: Intent? = null
) : AbstractReceiver(context, intent, userSession) {

    /**
     * Read once at construction, so the debug-mode flag is fixed for the life of this receiver.
     */
    private val devicePrefs = appComp.getDevicePrefs()
    private val appState = appComp.getApplicationState()

    /**
     * Sends exactly one reply for every path through the method: a failure, an "Already in"
     * failure, or a success.
     */
    override fun go() {
        val changeReceiverType = requestIntent.getStringExtra("HOS_EVENT_TYPE")
        val changeReceiverTime = requestIntent.getStringExtra("HOS_EVENT_TIME")
        val eventNote = requestIntent.getStringExtra("HOS_EVENT_NOTE") ?: ""
        val location = requestIntent.getStringExtra("HOS_EVENT_LOCATION") ?: ""
        val reasonCode = requestIntent.getStringExtra("HOS_EVENT_REASON_CODE") ?: ""

        try {
            val eventType = changeReceiverType.toREventType()
                ?: throw IllegalArgumentException("Unable to parse EventType")

            val currentEventType = userSession.rHosAlg.currentDutyStatusEvent.eventType

            // A time that is missing or that DateParser cannot parse falls back to the current
            // time instead of failing.
            val eventTime =
                if (changeReceiverTime == null) RDateTime.now() else
                    DateParser.parseRDateTime(changeReceiverTime) ?: RDateTime.now()

            // Both snapshots are taken here, before the coroutine launches. The written events use
            // this vehicle data even if the flows change before the coroutine runs.
            val vbusData = vbusChangedEvents.value.vbusData

            val connStatus = vbusConnectionChangedEvents.value.connectionStatus

            // Debug mode counts as ELD even when no vehicle is selected. A null selected vehicle
            // otherwise gives false.
            val eldConnected =
                if (devicePrefs.isDebugModeInternal) true else appState.selectedVehicle?.regulationMode == RegulationMode.ELD
            val activelyConnected = (eldConnected && connStatus.isConnected)
            // Because && binds tighter than ||, this reads as !eldConnected || (Canada zone &&
            // !activelyConnected && PC-or-YM). Any request therefore fails when not in ELD mode,
            // and in a Canadian zone a PC or YM request also fails without a live connection.
            if (!eldConnected || userSession.userPrefs.operatingZone.isCanada() && !activelyConnected &&
                (eventType is PC || eventType is YM)) {

                sendFailure(
                    ResultCode.CHANGE_DRIVER_HISTORY_FAILURE,
                    "CCMTA: 4.3.2.2.2(g) Not Allow driver to enter or end YM or PC without ECU connection"
                )
                return
            }

            // Repeating the current status is rejected, except while in personal conveyance or
            // yard moves. In that case even the same type goes through, so the special status can
            // be ended.
            if (currentEventType != eventType ||
                rHosAlg.currentDutyStatusEvent.isPersonalConveyance ||
                rHosAlg.currentDutyStatusEvent.isYardMoves) {

                // A driving status is accepted only when the session is a background account and
                // the connection is up. Any other combination fails before anything is written.
                if (eventType.isDriving && !userSession.isBackgroundAccount ||
                        eventType.isDriving && !connStatus.isConnected) {
                    sendFailure(
                        ResultCode.CHANGE_DRIVER_HISTORY_FAILURE,
                        "This Driver cant change to $eventType"
                    )
                    return
                }

                // The event is written asynchronously; the success reply below is sent before this
                // block runs. Driving requests are rejected above, before any reply is sent.
                applicationScope.launch {
                    when {
                        eventType == ClearYM -> {
                            eventFactory.createDriverClearYardMovesEvent(
                                userSession,
                                vbusData,
                                eventTime
                            )
                        }
                        eventType == ClearPC -> {
                            eventFactory.createDriverClearPersonalConveyanceEvent(
                                userSession,
                                vbusData,
                                eventTime
                            )
                        }
                        eventType == PersonalConveyance -> {
                            // Entering personal conveyance from any status other than off duty
                            // first records off duty 1 ms earlier. For example, a PC time of
                            // 10:00:00.000 gives an off-duty event at 09:59:59.999, so the two
                            // events keep a strict order.
                            if (!currentEventType.isOffDuty) {
                                eventFactory.createDriverOffDutyEvent(
                                    userSession,
                                    vbusData,
                                    eventNote,
                                    eventTime.minusMillis(1)
                                )
                            }
                            eventFactory.createDriverPersonalConveyanceEvent(
                                userSession,
                                vbusData,
                                eventTime,
                                location
                            )
                        }
                        eventType == YardMoves -> {
                            // Yard moves follow the same pattern with on duty. An on-duty event
                            // goes 1 ms before the yard-moves event unless the driver is already
                            // on duty.
                            if (!currentEventType.isOnDuty) {
                                eventFactory.createDriverOnDutyEvent(
                                    userSession,
                                    vbusData,
                                    eventNote,
                                    eventTime.minusMillis(1)
                                )
                            }
                            eventFactory.createDriverYardMovesEvent(
                                userSession,
                                vbusData,
                                eventTime,
                                location
                            )
                        }
                        eventType.isDriving && !userSession.isBackgroundAccount ||
                                eventType.isDriving && !connStatus.isConnected -> {
                            sendFailure(
                                ResultCode.CHANGE_DRIVER_HISTORY_FAILURE,
                                "This Driver cant change to $eventType"
                            )
                            return@launch
                        }
                        else -> {
                            // Any active PC or YM is closed before the integration event is
                            // written at the same eventTime.
                            clearPCYM(vbusData, eventTime, eventType)
                            eventFactory.createHosIntegrationEvent(
                                userSession,
                                vbusData,
                                eventType,
                                eventTime,
                                eventNote,
                                reasonCode,
                                location
                            )
                        }
                    }
                }
                if (changeStatusConfirmIntent != null) {
                    // Defaults to 0 when the confirm intent has no counter. The value is put on
                    // the request intent, not on the reply.
                    val requestCount =
                        changeStatusConfirmIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)
                    requestIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", requestCount)

                    sendSuccess(changeStatusConfirmIntent)
                } else {
                    val warningMessage = when {
                        // The warning is added only when the link is down and the user's country
                        // is Canada. This check uses userPrefs.country, while the earlier PC/YM
                        // check uses operatingZone.
                        connStatus.isConnected || !userPrefs.country.isCanada() -> ""
                        else -> {
                            context.getString(R.string.eld_unable_to_establish_link_warning_message)
                        }
                    }
                    sendSuccess(warningMessage)
                }

            } else {
                sendFailure(
                    ResultCode.CHANGE_DRIVER_HISTORY_FAILURE,
                    "Already in $eventType"
                )
            }

        } catch (e: Exception) {
            // Any exception, including an unparsable event type, ends in the same generic failure
            // reply.
            sendFailure(ResultCode.CHANGE_DRIVER_HISTORY_FAILURE, "Driver History Change Failure")
        }
    }

    // Ends an active personal conveyance or yard moves status before the new event is recorded
    private suspend fun clearPCYM(
        data: VbusData,
        time: RDateTime,
        eventType: REventType
    ) {
        if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
            // The last argument is true unless the new type is OffDuty, so the value depends on
            // the status that follows the clear.
            eventFactory.createDriverClearPersonalConveyanceEvent(
                userSession, data,
                time, "", eventType != OffDuty
            )
        }

        // This check is separate from the PC check above, so if both flags are set, both clear
        // events are written in PC-then-YM order.
        if (rHosAlg.currentDutyStatusEvent.isYardMoves) {

            // The last argument is true unless the new type is OnDuty.
            eventFactory.createDriverClearYardMovesEvent(userSession, data, time, "", eventType != OnDuty)
        }
    }

}
