/*
 * Removes HOS exceptions from the driver's current daily. The short-haul action removes every
 * short-haul exception, and any other action removes the Minnesota construction exception. Each
 * path writes the trimmed set to the daily and to userPrefs.hosExceptions, then requests an
 * incremental preference sync. It then starts a remark event on applicationScope, puts the user id
 * on the request intent and calls sendSuccess().
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ExemptionsAlertReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,

    ) : AbstractReceiver(context, intent, userSession) {

    /**
     * Fixed at construction, so the daily below belongs to the moment the receiver was built, not
     * to when go() runs.
     */
    private val instant = RDateTime.now()
    private val mutableDaily = userSession.driverDailyCache.getDaily(instant)
    private val shortHaulExceptions = setOf(
        RHosException.ShortHaulNoBreak,
        RHosException.ShortHaul12HourNoBreak,
        RHosException.ShortHaulNoLog,
        RHosException.ShortHaulReadyMixed,
    )

    override fun go() {
        if (requestIntent.action == "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION") handleRemoveShortHaulException()
        else handleRemoveConstructionException()
    }

    private fun handleRemoveShortHaulException() {
        val updatedDailyExceptions = mutableDaily.exceptions.toMutableSet().apply {
            removeAll(shortHaulExceptions) // Drop every short haul exception from the daily
        }

        // The original exceptions minus the kept ones leaves exactly the short-haul ones the daily
        // held. For example, {ShortHaulNoLog, MinnesotaConstruction} keeps {MinnesotaConstruction}
        // and removes [ShortHaulNoLog]. When no short-haul exception is present this is empty, and
        // the remark is still created.
        val removedExceptions = mutableDaily.exceptions.toMutableList().apply {
            removeAll(updatedDailyExceptions)
        }

        mutableDaily.exceptions = updatedDailyExceptions
        appComponent.driverDailyUtil.updateDaily(userSession, mutableDaily)
        userPrefs.hosExceptions = updatedDailyExceptions

        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val eventFactory = appComponent.eventFactory
        // Read before launch, so the remark carries the vehicle bus data from the time of the
        // request, not from whenever the coroutine runs.
        val vbusData = vbusChangedEvents.value.vbusData
        applicationScope.launch {
            eventFactory.createRemovedExceptionRemarkEvent(
                session = userSession,
                vbusData = vbusData,
                timestamp = RDateTime.now(),
                removedExceptions = removedExceptions.toSet()
            )
        }

        requestIntent.putExtra("HOS_USER_ID", userSession.username)
        sendSuccess()
    }

    private fun handleRemoveConstructionException() {
        val updatedDailyExceptions = mutableDaily.exceptions.toMutableSet().apply {
            remove(RHosException.MinnesotaConstruction) // construction exceptions can be removed
        }
        mutableDaily.exceptions = updatedDailyExceptions
        appComponent.driverDailyUtil.updateDaily(userSession, mutableDaily)
        userPrefs.hosExceptions = updatedDailyExceptions

        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val eventFactory = appComponent.eventFactory
        val vbusData = vbusChangedEvents.value.vbusData
        applicationScope.launch {
            // Here the removed set is fixed to the construction exception rather than computed
            // from the daily.
            eventFactory.createRemovedExceptionRemarkEvent(
                session = userSession,
                vbusData = vbusData,
                timestamp = RDateTime.now(),
                removedExceptions = setOf(RHosException.MinnesotaConstruction)
            )
        }
        requestIntent.putExtra("HOS_USER_ID", userSession.username)
        sendSuccess()
    }
}
