/*
 * Maps a country's break-picker spinner id to a break length and a duty-status type, rebuilds a
 * break clock for a chosen length, and records the events that begin a break. createBreakEvent
 * reads the day's log, the vehicle-bus data and the connection state first. It then launches a
 * coroutine on the given scope. The coroutine ends an active yard-moves or personal-conveyance
 * status when allowed, then writes either an on-duty switch plus an asphalt or hazmat break
 * remark, or an off-duty or sleeper event.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class StartBreakUtil {
    companion object {
        /**
         * Each country's id order must match its spinner's item order. Ids outside the listed
         * range give RDuration.ZERO rather than failing. USA and Canada list ids 0–13 and Mexico
         * lists 0–8.
         */
        fun getBreakDurationFromSpinnerId(country: RCountry, id: Long): RDuration {
            return when (country) {
                RCountry.USA -> when (id) {
                    0L -> 15.minutes
                    1L -> 30.minutes
                    2L -> 45.minutes
                    3L -> 1.hours
                    4L -> 2.hours
                    5L -> 3.hours
                    6L -> 7.hours
                    7L -> 10.hours
                    8L -> 34.hours
                    // USA ids from 9 up are the sleeper entries (see getEventTypeFromSpinnerId),
                    // so this 2 hours differs from id 4 only in event type.
                    9L -> 2.hours
                    10L -> 3.hours
                    11L -> 7.hours
                    12L -> 8.hours
                    13L -> 10.hours
                    else -> RDuration.ZERO
                }
                RCountry.Canada -> when (id) {
                    0L -> 10.minutes
                    1L -> 15.minutes
                    2L -> 30.minutes
                    3L -> 45.minutes
                    4L -> 1.hours
                    5L -> 2.hours
                    6L -> 8.hours
                    7L -> 10.hours
                    8L -> 24.hours
                    9L -> 36.hours
                    10L -> 72.hours
                    // Canada's sleeper entries start at 11, which is why 2, 8 and 10 hours appear
                    // twice.
                    11L -> 2.hours
                    12L -> 8.hours
                    13L -> 10.hours
                    else -> RDuration.ZERO
                }
                RCountry.Mexico -> when (id) {
                    0L -> 30.minutes
                    1L -> 45.minutes
                    2L -> 1.hours
                    3L -> 2.hours
                    4L -> 10.hours
                    5L -> 34.hours
                    // Mexico's sleeper entries start at 6.
                    6L -> 2.hours
                    7L -> 8.hours
                    8L -> 10.hours
                    else -> RDuration.ZERO
                }
            }
        }

        /**
         * The new clock keeps the old clock's instant and is given breakRDuration and
         * breakRDuration minus the time already used; e.g. a 45-minute break with 10 minutes used
         * passes 35 minutes.
         */
        fun adjust30MinBreakDurationClock(breakClock: RClock, breakRDuration: RDuration): RClock {
            return RClock(RDrivingRuleType.BREAK_DRIVE_HOURS, breakClock.instant, breakRDuration, breakRDuration - breakClock.used)
        }

        // Spinner ids past the off-duty entries are sleeper berth breaks
        fun getEventTypeFromSpinnerId(country: RCountry, id: Long): REventType {
            // The first sleeper id is numPad - 1 plus a per-country count: USA 5 - 1 + 5 = 9,
            // Canada 11, Mexico 6. Out-of-range ids above it still map to Sleeper, even though
            // their duration is ZERO.
            val numPad = 5
            return when (country) {
                RCountry.USA -> if (id < numPad - 1 + 5) OffDuty else Sleeper
                RCountry.Canada -> if (id < numPad - 1 + 7) OffDuty else Sleeper
                RCountry.Mexico -> if (id < numPad - 1 + 2) OffDuty else Sleeper
            }
        }

        /**
         * Returns before any event is written, because the work runs in applicationScope.launch.
         * An exception thrown inside surfaces through the scope, not to the caller.
         */
        fun createBreakEvent(
                appState: ApplicationState,
                applicationScope: CoroutineScope,
                userSession: UserSession,
                rHosAlg: RHosAlg<IDriverHistory>,
                eventType: REventType,
                note: String,
                eventFactory: EventFactory,
                vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
                vbusChangedEvents: StateFlow<VbusChangedEvent>
        ) {
            // These values are read once, before launch, so every event below uses the log, bus
            // data and connection state as they were at call time.
            val userPrefs = userSession.userPrefs
            val dailyCache = userSession.driverDailyCache
            val driverDaily = dailyCache.getDaily(RDateTime.now())
            val vbusData = vbusChangedEvents.value.vbusData
            val drivingRuleUtil = DrivingRuleUtil(driverDaily, userPrefs.country)
            val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus

            // False when no vehicle is selected, when it is not ELD-regulated, or when the bus is
            // not connected.
            val allowEndYmOrPC = (appState.selectedVehicle?.regulationMode == RegulationMode.ELD)
                    && connectionStatus.isConnected

            applicationScope.launch {
                // The last argument here is true for both OffDuty and Sleeper breaks. In the
                // personal-conveyance call below, it is false for an OffDuty break and true for a
                // Sleeper break.
                if (rHosAlg.currentDutyStatusEvent.isYardMoves && allowEndYmOrPC) {
                    eventFactory.createDriverClearYardMovesEvent(
                            userSession, vbusData, RDateTime.now(), "", eventType != OnDuty
                    )
                }

                if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance && allowEndYmOrPC) {
                    eventFactory.createDriverClearPersonalConveyanceEvent(
                            userSession, vbusData, RDateTime.now(), "", eventType != OffDuty
                    )
                }

                // Asphalt and hazmat rules ignore eventType and note. They switch the driver to
                // OnDuty unless already on duty, and always add a begin-break remark after that
                // switch.
                if (drivingRuleUtil.isAsphalt()) {
                    if (rHosAlg.currentDutyStatusEvent.eventType != OnDuty) {
                        eventFactory.createDriverOnDutyEvent(userSession, vbusData, "Switch Driver to OnDuty ND", RDateTime.now())
                    }
                    eventFactory.createAsphaltBeginBreakRemarkEvent(userSession, vbusData, RDateTime.now())
                } else if (drivingRuleUtil.isHazMat()) {
                    if (rHosAlg.currentDutyStatusEvent.eventType != OnDuty) {
                        eventFactory.createDriverOnDutyEvent(
                                userSession, vbusData, "Switch Driver to OnDuty ND", RDateTime.now()
                        )
                    }
                    eventFactory.createHazMatBeginBreakRemarkEvent(
                            userSession, vbusData, RDateTime.now()
                    )
                } else {
                    // If the type is neither off-duty nor sleeper, this throws inside the
                    // coroutine, after any yard-moves or personal-conveyance clear event above has
                    // already been written.
                    if (eventType.isOffDuty) {
                        eventFactory.createDriverOffDutyEvent(userSession, vbusData, note, RDateTime.now())
                    } else if (eventType.isSleeper) {
                        eventFactory.createDriverSleeperEvent(userSession, vbusData, note, RDateTime.now())
                    } else {
                        throw IllegalArgumentException("Break Event Type was neither Sleeper nor OffDuty")
                    }
                }
            }
        }
    }
}
