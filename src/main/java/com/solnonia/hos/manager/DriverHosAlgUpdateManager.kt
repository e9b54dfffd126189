/*
 * Keeps the driver's hours-of-service calculations current by adding two things to the shared
 * update manager that it passes almost every dependency to. First, a collector on vehicle-update
 * events asks driverStatusSender to process status updates for the current session. Second, the
 * history it hands to the algorithm excludes entries stamped in the future. The collector lives in
 * a private SupervisorJob scope. initializeHosAlg starts it and dispose cancels it. Each call to
 * initializeHosAlg launches one more collector, so each manager instance is meant to be
 * initialized once and disposed once.
 */
package com.solnonia.hos.manager

import android.content.Context

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.UserUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DriverHosAlgUpdateManager(
    context: Context,
    val userSession: UserSession,
    acctPropUtil: AccountPropertyUtil,
    appUtils: AppUtils,
    driverDailyUtil: DriverDailyUtil,
    devicePrefs: VtDevicePreferences,
    val driverStatusSender: DriverStatusSender,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>,
    eventFactory: EventFactory,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    driverCalcDbHelper: DriverCalcDbHelper,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    syncHelper: SyncHelper,
    applicationScope: CoroutineScope,
    userUtils: UserUtils
) : AbstractHosAlgUpdateManager(
    context,
    userSession,
    acctPropUtil,
    appUtils,
    driverDailyUtil,
    devicePrefs,
    driverStatusSender,
    eventFactory,
    activityInitializerFactory,
    integrationPointsPublisher,
    driverCalcDbHelper,
    driverHistoryDbHelper,
    syncHelper,
    applicationScope,
    userUtils,
    vbusChangedEvents,
    vbusConnectionChangedEvent
) {

    /**
     * A scope of its own, separate from applicationScope, so dispose can stop this collector
     * without touching work owned by the application scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    override fun initializeHosAlg() {
        super.initializeHosAlg()

        // A StateFlow hands its current value to a new collector, so one status update runs right
        // after initialization, even if that value is null. Later updates run only when a
        // different value arrives, because equal values are conflated. The event's contents are
        // ignored; it acts only as a trigger.
        vehicleUpdatedEvents.onEach {
            driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
        }.launchIn(coroutineScope)
    }

    override fun dispose() {
        super.dispose()
        // Once the scope is cancelled it cannot run new work, so this instance cannot restart its
        // collector after disposal.
        coroutineScope.cancel()
    }

    override fun lookupDriverHistories(): List<IDriverHistory> {
        // RDateTime.now() is read once per element, and an entry whose eventTime equals that
        // moment is kept; only entries strictly after it are dropped.
        return driverHistoryDbHelper.getAll(userServerId)
            .filter { it.eventTime <= RDateTime.now() }
    }
}
