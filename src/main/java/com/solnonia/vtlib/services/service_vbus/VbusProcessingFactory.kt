/*
 * Builds the vehicle-bus processing object for a selected vehicle, choosing the implementation
 * from the vehicle's device type. The factory is built once with long-lived collaborators such as
 * database helpers, preferences, event streams and the coroutine scope. Callers pass in the
 * per-connection pieces: the user session, the bus manager and the vehicle. The same stored
 * dependencies are handed to a live-processing variant through create, and to a lighter cache
 * variant through createCacheProcessing.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.vbus.managers.IVbusManager
import kotlinx.coroutines.CoroutineScope

class VbusProcessingFactory(
    private val applicationScope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    private val connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val eldEventActions: EldEventActions,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val eventFactory: EventFactory,
    private val vehicleEvents: VehicleEvents,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val vtLocalBroadcastEvents: VtLocalBroadcastEvents,
    private val syncHelper: SyncHelper,
    private val unassignedInterEventDao: UnassignedInterEventDao,
    private val userPrefs: IUserPreferenceUtil,
    private val vbusDataDbHelper: VbusDataDbHelper,
    private val vbusEvents: VbusEvents,
    private val vbusProcessingDvirHelper: VbusProcessingDvirHelper,
) {

    /**
     * The four relay/gateway device kinds get VbusTelematicsServiceProcessing, which also receives
     * the driver history helper and the unassigned-event DAO. Every other device, including any
     * new enum value, falls to VbusStreamProcessing. Arguments are positional, so each list must
     * follow its constructor's parameter order. The two orders differ: for example, vbusEvents
     * sits before vbusDataDbHelper in the first call and last in the second.
     */
    fun create(userSession: UserSession, vbusManager: IVbusManager, selectedVehicle: VbusVehicle): AbstractVbusProcessing {
        return when (selectedVehicle.vbusDevice) {
            VbusDevice.XRSRELAY_DIRECT, VbusDevice.XRSRELAY, VbusDevice.IVGB, VbusDevice.AMGC -> VbusTelematicsServiceProcessing(
                assetDbHelper, applicationScope, connStatusDbHelper, devicePrefs, dispatcherProvider, driverHistoryDbHelper, eldEventActions,
                eldMalfunctionDbHelper, eventFactory, vehicleEvents, activityInitializerFactory, integrationPointsPublisher, vtLocalBroadcastEvents,
                syncHelper, unassignedInterEventDao, userSession, selectedVehicle, vbusEvents, vbusDataDbHelper, vbusManager, vbusProcessingDvirHelper
            )
            else -> VbusStreamProcessing(
                assetDbHelper, applicationScope, connStatusDbHelper, devicePrefs, dispatcherProvider, eldEventActions, eldMalfunctionDbHelper,
                eventFactory, vehicleEvents, activityInitializerFactory, integrationPointsPublisher, vtLocalBroadcastEvents, syncHelper, userSession,
                selectedVehicle, vbusDataDbHelper, vbusManager, vbusProcessingDvirHelper, vbusEvents
            )
        }
    }

    /**
     * Of the factory's fields, only this variant uses userPrefs, and it needs no user session. Of
     * vehicleEvents it receives only the vehicleUpdatedEvents stream, not the whole object, so it
     * cannot reach the other vehicle event streams.
     */
    fun createCacheProcessing(vbusManager: IVbusManager, selectedVehicle: VbusVehicle): VbusCacheProcessing {
        return VbusCacheProcessing(
            applicationScope,
            assetDbHelper,
            devicePrefs,
            dispatcherProvider,
            eventFactory,
            selectedVehicle,
            userPrefs,
            vehicleEvents.vehicleUpdatedEvents,
            vbusManager
        )
    }
}
