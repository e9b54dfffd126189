/*
 * Presents the duty status change dialog: it checks the entered data, then either starts a break
 * or records a new duty status as events built by the event factory. The session, today's daily
 * and the current duty status event are read once, when the presenter is built, and every later
 * step uses those snapshots. validateAndCreateStatus runs its checks in a fixed order and stops at
 * the first failure. createStatus closes the dialog first and then writes events on the
 * application scope, so the writes outlive the dialog.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.content.Context
import android.widget.Toast

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isNoEventForTheDay
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.StartBreakUtil

import kotlinx.coroutines.launch

class DutyStatusChangePresenter(
    private val dutyStatusChangeView: DutyStatusChangeContract.View,
    private val model: DutyStatusChangeModel,
    private val eventFactory: EventFactory,
    appComponent: ApplicationComponent
) : DutyStatusChangeContract.Presenter {

    private val appContext = appComponent.applicationContext
    private val applicationScope = appComponent.applicationScope
    private val appState = appComponent.applicationState
    private val devicePrefs = appComponent.devicePrefs
    private val driverDailyUtil = appComponent.driverDailyUtil
    private val vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents
    private val vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
    private val syncHelper = appComponent.syncHelper
    private val userSession = appState.foregroundSession
    private val userPrefs = userSession.userPrefs
    private val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg
    /**
     * Read once for the time of construction; createStatus later edits and saves this same object.
     */
    private val daily: IDriverDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
    /**
     * Captured at construction, so the personal conveyance and yard moves clearing below reflects
     * the status at the time the dialog opened.
     */
    private val currentDutyStatusEvent: IDriverHistory = rHosAlg.currentDutyStatusEvent

    override fun validateAndCreateStatus() {
        if (requiredFieldsHasError()) return

        // This check comes before the break branch, so in a Canadian zone a missing vehicle bus
        // connection also blocks starting a break.
        if (!vbusConnectionChangedEvents.value.connectionStatus.isConnected && userPrefs.operatingZone.isCanada()) {
            dutyStatusChangeView.showMissingVbusConnectionNotification()
            return
        }

        if (model.isStartBreak) {
            startBreak()
            return
        }

        // This line runs only when isStartBreak is false, so it always stores false.
        userPrefs.shouldSetBreakAlarm = model.isStartBreak

        // Choosing Driving is refused unless the session is a background account.
        if (model.eventType == Driving && !userSession.isBackgroundAccount) {
            dutyStatusChangeView.showDrivingErrorMessage()
            return
        }

        if (model.eventType == Driving && appState.selectedVehicle == null) {
            dutyStatusChangeView.showSelectVehicleErrorMessage()
            return
        }

        // Set just before createStatus, so every event created in its coroutine shares this single
        // timestamp.
        model.timestamp = RDateTime.now()

        createStatus()
    }

    private fun requiredFieldsHasError(): Boolean {
        @Suppress("ComplexCondition")
        if (appState.selectedVehicle?.regulationMode == RegulationMode.ELD && model.location.trim().length < 5) {
            dutyStatusChangeView.showRequiredFieldErrorMessage(appContext.getString(R.string.es_error_message_location_too_short))
            return true
        }

        return false
    }

    override fun createStatus() {
        if (rHosAlg.hosList.isNoEventForTheDay(daily)) {
            triggerLogCertificationReminder()
        }

        dutyStatusChangeView.dismissDialog()

        Toast.makeText(appContext, appContext.getString(R.string.alert_created_new_event), Toast.LENGTH_SHORT).show()

        // Runs on the application scope because the dialog has already been dismissed by this
        // point.
        applicationScope.launch {

            val isPC = currentDutyStatusEvent.isPersonalConveyance
            val isYM = currentDutyStatusEvent.isYardMoves

            // The vehicle bus values are read once here and passed to every event this coroutine
            // creates.
            val vbusData = vbusChangedEvents.value.vbusData
            val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
            val isUsaEld = devicePrefs.isDebugModeInternal || appState.selectedVehicle?.regulationMode == RegulationMode.ELD
            val isCanadaVbusConnected = (isUsaEld && connectionStatus.isConnected)

            // Ends an active personal conveyance when the new type is something else. The last
            // argument is whether the new type differs from OffDuty.
            if (model.eventType != PersonalConveyance &&
                isPC &&
                (isUsaEld || (userSession.userPrefs.operatingZone.isCanada() && isCanadaVbusConnected))
            ) {
                eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, model.timestamp, model.note, model.eventType != OffDuty)
            }

            if (model.eventType != YardMoves &&
                isYM &&
                (isUsaEld || (userSession.userPrefs.operatingZone.isCanada() && isCanadaVbusConnected))
            ) {
                eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, model.timestamp, model.note, model.eventType != OnDuty)
            }

            // LinkedHashSet keeps the removal order NotCmv, Agricultural, StateOfEmergency. NotCmv
            // is dropped only when the new type is Driving; the other two are dropped on any
            // change.
            val hosExceptions = userPrefs.hosExceptions
            val removedHosExceptions = LinkedHashSet<RHosException>()

            if (model.eventType == Driving && hosExceptions.contains(RHosException.NotCmv)) removedHosExceptions.add(RHosException.NotCmv)
            if (hosExceptions.contains(RHosException.Agricultural)) removedHosExceptions.add(RHosException.Agricultural)
            if (hosExceptions.contains(RHosException.StateOfEmergency)) removedHosExceptions.add(RHosException.StateOfEmergency)

            if (removedHosExceptions.isNotEmpty()) {
                val dailyExceptions: MutableSet<RHosException> = daily.exceptions.toMutableSet()
                // Narrowed to the exceptions actually on the daily, so the remark lists only
                // exceptions that were really removed.
                removedHosExceptions.retainAll(dailyExceptions)

                dailyExceptions.removeAll(removedHosExceptions)

                daily.exceptions = dailyExceptions
                driverDailyUtil.updateDaily(userSession, daily)
                // The preference becomes the daily's remaining set and is then synced
                // incrementally.
                userSession.userPrefs.hosExceptions = dailyExceptions
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

                eventFactory.createRemovedExceptionRemarkEvent(userSession, vbusData, model.timestamp, removedHosExceptions)
            }


            // A personal conveyance request counts as a change unless the previous type was
            // OffDuty, and a yard moves request counts unless the previous type was OnDuty,
            // because those are the base types they map to below. For example, OffDuty followed by
            // PersonalConveyance gives false.
            val isEventChanged =    if (model.eventType == PersonalConveyance) model.previousEventType != OffDuty
                                    else model.eventType != YardMoves || model.previousEventType != OnDuty

            if (model.eventType != model.previousEventType && isEventChanged) {
                // Personal conveyance is logged as OffDuty and yard moves as OnDuty; the special
                // status is added separately below. The `!!` throws if model.eventType is null.
                val eventType = when (model.eventType) {
                    PersonalConveyance -> OffDuty
                    YardMoves -> OnDuty
                    else -> model.eventType
                }
                eventFactory.createDriverManualEvent(
                    userSession,
                    vbusData,
                    false,
                    eventType!!,
                    "",
                    model.latitude,
                    model.longitude,
                    model.location,
                    model.note,
                    model.note2,
                    model.odometerSource,
                    model.timestamp,
                    model.odometerKm
                )
            }

            // Added only if personal conveyance is not already active, so no duplicate start event
            // is written.
            if (model.eventType == PersonalConveyance && !isPC) {
                eventFactory.createDriverPersonalConveyanceEvent(userSession, vbusData, model.timestamp, model.location, model.note)
            }

            if (model.eventType == YardMoves && !isYM) {
                eventFactory.createDriverYardMovesEvent(userSession, vbusData, model.timestamp, model.location, model.note)
            }
        }
    }

    override fun startBreak() {
        // The duration and the event type both depend on the user's country together with the
        // chosen spinner entry.
        val breakDuration = StartBreakUtil.getBreakDurationFromSpinnerId(userPrefs.country, model.selectedBreakId)
        val startBreakEventType = StartBreakUtil.getEventTypeFromSpinnerId(userPrefs.country, model.selectedBreakId)

        userPrefs.shouldSetBreakAlarm = model.shouldSetAlarm
        userPrefs.breakDuration = breakDuration

        dutyStatusChangeView.dismissDialog()
        Toast.makeText(appContext, appContext.resources.getString(R.string.alert_break_time_started), Toast.LENGTH_SHORT).show()

        // The note reads as "Starting " + breakNote + " Break". The timestamp is not set on this
        // path.
        StartBreakUtil.createBreakEvent(
            appState,
            applicationScope,
            userSession,
            rHosAlg,
            startBreakEventType,
            "Starting " + model.breakNote + " Break",
            eventFactory,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        )
    }

    private fun triggerLogCertificationReminder() {
        // Called only when the day has no events yet, so the reminder appears at most on the first
        // status of the day, and only if earlier days are not certified.
        if (!DriverDailyUtil.isPreviousDaysCertified(userSession, daily.logDate, false)) {
            dutyStatusChangeView.showLogCertificationReminder()
        }
    }
}
