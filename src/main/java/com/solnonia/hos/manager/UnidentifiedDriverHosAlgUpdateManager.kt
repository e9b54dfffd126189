/*
 * Ties the base manager's HOS algorithm to the currently selected vehicle. Vehicle updates from a
 * StateFlow are collected in this class's own scope and passed to onVehicleUpdated. That method,
 * on the executor, switches currentVehicleId and reruns initializeHosAlg only when the vehicle
 * really changes. The shared currentVehicleId limits both the histories loaded from the database
 * and the history changes that are accepted. dispose must be called to stop the collection.
 */
package com.solnonia.hos.manager

import android.content.Context

import com.solnonia.hos.model.IAsset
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

class UnidentifiedDriverHosAlgUpdateManager(
    context: Context,
    userSession: UserSession,
    acctPropUtil: AccountPropertyUtil,
    appUtils: AppUtils,
    driverDailyUtil: DriverDailyUtil,
    driverStatusSender: DriverStatusSender,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>,
    eventFactory: EventFactory,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    vtDevicePrefs: VtDevicePreferences,
    driverCalcDbHelper: DriverCalcDbHelper,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    syncHelper: SyncHelper,
    applicationScope: CoroutineScope,
    userUtils: UserUtils
) : AbstractHosAlgUpdateManager(
    context, userSession, acctPropUtil, appUtils, driverDailyUtil, vtDevicePrefs,
    driverStatusSender, eventFactory, activityInitializerFactory, integrationPointsPublisher,
    driverCalcDbHelper, driverHistoryDbHelper, syncHelper, applicationScope, userUtils,
    vbusChangedEvents, vbusConnectionChangedEvent
) {

    /**
     * Separate from applicationScope so dispose can cancel it; SupervisorJob keeps a failure in
     * one child from cancelling the others.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    /**
     * A StateFlow replays its current value, so the present vehicle is handled as soon as
     * collection starts.
     */
    init {
        vehicleUpdatedEvents
            .onEach { onVehicleUpdated(it.vehicle) }
            .launchIn(coroutineScope)
    }

    // Histories of vehicles other than the current one are ignored as well
    override val ignoreHistoryChange: (IDriverHistory) -> Boolean =
        { h -> super.ignoreHistoryChange(h) || !(h.vehicleAssetId != null && h.vehicleAssetId == currentVehicleId) }

    /**
     * Written on the executor thread and read by other threads. It is 0 when no vehicle is
     * selected.
     */
    @Volatile
    private var currentVehicleId: Long = vtDevicePrefs.assetIdFromSelectedVehicle ?: 0L

    private fun onVehicleUpdated(asset: IAsset?) {
        executorService.submit {
            // Holding the historyCache lock makes the switch and the reinit one step for other
            // code that locks the same object.
            synchronized(historyCache) {
                // Reinit happens when the id differs or the asset is null. For example, with
                // current 5: asset 5 is skipped, asset 7 sets 7, and null sets 0.
                if (!(asset != null && currentVehicleId == asset.id)) {
                    currentVehicleId = asset?.id ?: 0
                    initializeHosAlg()
                }
            }
        }
    }

    /**
     * The base cleanup runs first, and then the vehicle-event collection is stopped.
     */
    override fun dispose() {
        super.dispose()
        coroutineScope.cancel()
    }

    /**
     * Left empty, so this manager runs no per-minute task.
     */
    override fun launchOncePerMinuteTask() {}

    /**
     * Histories with an eventTime later than now are dropped.
     */
    override fun lookupDriverHistories(): List<IDriverHistory> {
        return driverHistoryDbHelper
            .getAll(userServerId, currentVehicleId)
            .filter { h -> h.eventTime <= RDateTime.now() }
    }
}
