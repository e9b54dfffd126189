/*
 * Decides when to write automatic intermediate HOS events for the main driver and each co-driver
 * while the vehicle bus is active. One wrapper per driver records that driver's last intermediate
 * time and latest duty status. setDutyStatusForUser keeps the duty status current as it changes.
 * checkIntermediateThreshold is meant to be called repeatedly: it compares elapsed time against
 * the device's intermediate frequency and hands any due event to the EventFactory on the IO
 * dispatcher, using the latest bus data snapshot.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos.util.getLastActiveHosInter
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.maxOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class VbusProcessingInterHelper(
    private val applicationScope: CoroutineScope,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val eventFactory: EventFactory,
    userSession: UserSession,
    private val vbusVehicle: VbusVehicle,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {
    /**
     * Built once when the helper is created, holding the main session first and then each
     * co-driver. Co-drivers added to the session later are not tracked.
     */
    private val userSessionTimestampWrapperList: List<UserSessionTimestampWrapper> = mutableListOf<UserSessionTimestampWrapper>().apply {
        add(UserSessionTimestampWrapper(userSession))
        userSession.coDrivers.forEach { coDriver -> add(UserSessionTimestampWrapper(coDriver)) }
    }

    fun setDutyStatusForUser(userSession: UserSession, dutyStatus: IDriverHistory) {
        // Matching uses ==. A session not in the list is silently ignored, and its status is not
        // stored.
        userSessionTimestampWrapperList.find { it.userSession == userSession }?.dutyStatus = dutyStatus
    }

    fun checkIntermediateThreshold() {
        userSessionTimestampWrapperList.forEach { session ->
            val user = session.userSession
            val agExcemption = user.userPrefs.hosExceptions.any { it == RHosException.Agricultural }
            // Because && binds tighter than ||, personal conveyance exempts a driver only in a
            // Canadian operating zone. Non-ELD regulation mode or an agricultural exception
            // exempts the driver anywhere.
            val isEldVbus = vbusVehicle.regulationMode.isNotELD() || agExcemption || session.dutyStatus.isPersonalConveyance && user.userPrefs.operatingZone.isCanada()
            // Skips only this session; the remaining sessions are still checked
            if (isEldVbus) return@forEach

            // Takes the newest duty status across all tracked drivers, so any co-driver's status
            // change restarts the timer for every driver.
            val lastDutyStatusTime = userSessionTimestampWrapperList.maxOfOrNull { it.dutyStatus.eventTime } ?: RDateTime.EPOCH
            val lastDsEvent = user.rHosAlg.currentDutyStatusEvent
            val lastDsTime = maxOf(lastDutyStatusTime, lastDsEvent.eventTime)
            val interTime = session.interTime
            val lastActiveInter = user.rHosAlg.getLastActiveHosInter()
            val lastActiveInterTime = lastActiveInter?.eventTime ?: RDateTime.EPOCH
            // The countdown starts from the latest of four times: any driver's duty status, this
            // driver's current duty status event, the intermediate last written here, and the last
            // active HOS intermediate.
            val lastInterTime = maxOf(lastDsTime, maxOf(interTime, lastActiveInterTime))
            val now = RDateTime.now()
            // The comparison is strict. With a last event at 10:30 and a 60-minute frequency,
            // 11:30 creates nothing, while 11:31 creates an event.
            if (RDuration(lastInterTime, now) > devicePrefs.intermediateEventFrequency) {
                createIntermediateEvent(session, now)
            }
        }
    }

    private fun createIntermediateEvent(sessionTimestamp: UserSessionTimestampWrapper, timestamp: RDateTime) {
        val vbusData = vbusChangedEvents.value.vbusData
        // The bus data is read and interTime is updated synchronously, before the launch. A check
        // that runs again while the IO write is still pending already measures from now, so it
        // does not produce a duplicate.
        sessionTimestamp.interTime = timestamp

        // The launch is fire-and-forget in the application scope. A failure while creating the
        // event does not roll back interTime.
        applicationScope.launch(dispatcherProvider.io) {
            eventFactory.createAutoIntermediateEvent(sessionTimestamp.userSession, vbusData, timestamp)
        }
    }

    data class UserSessionTimestampWrapper(val userSession: UserSession, var interTime: RDateTime, var dutyStatus: IDriverHistory) {
        /**
         * A new wrapper is seeded from the session's existing HOS history: the last active
         * intermediate time, or EPOCH if there is none, and the current duty status event.
         */
        constructor(userSession: UserSession) : this(
            userSession,
            userSession.rHosAlg.getLastActiveHosInter()?.eventTime ?: RDateTime.EPOCH,
            userSession.rHosAlg.currentDutyStatusEvent
        )
    }
}
