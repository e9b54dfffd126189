/*
 * Builds the HOS algorithm update manager for a user session. The unidentified-driver session gets
 * UnidentifiedDriverHosAlgUpdateManager, and every other session gets DriverHosAlgUpdateManager.
 * The factory holds the services, database helpers, preferences, coroutine scope and state flows
 * that both managers need. Each manager receives all seventeen of these held instances plus the
 * session, so the managers share the same flows and scope. Each call constructs a new manager, and
 * nothing is cached here.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context

import com.solnonia.hos.manager.DriverHosAlgUpdateManager
import com.solnonia.hos.manager.UnidentifiedDriverHosAlgUpdateManager
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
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
import kotlinx.coroutines.flow.StateFlow

class HosAlgUpdateManagerFactory(
    private val context: Context,
    private val syncHelper: SyncHelper,
    private val acctPropUtil: AccountPropertyUtil,
    private val appUtils: AppUtils,
    private val vtDevicePrefs: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val driverCalcDbHelper: DriverCalcDbHelper,
    private val driverStatusSender: DriverStatusSender,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val applicationScope: CoroutineScope,
    private val userUtils: UserUtils,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>
) {
    /**
     * The choice depends only on isUnidentifiedDriver. Both constructors take eighteen arguments,
     * but in different orders, so any change to either call must match arguments by position.
     */
    fun create(userSession: UserSession): IHosAlgUpdateManager {
        return if (userSession.isUnidentifiedDriver) {
            // Here vtDevicePrefs is the thirteenth argument, placed after
            // integrationPointsPublisher and before the two database helpers.
            UnidentifiedDriverHosAlgUpdateManager(
                context, userSession, acctPropUtil, appUtils, 
                driverDailyUtil, driverStatusSender, vehicleUpdatedEvents, vbusChangedEvents, 
                vbusConnectionChangedEvent, eventFactory, activityInitializerFactory, integrationPointsPublisher, 
                vtDevicePrefs, driverCalcDbHelper, driverHistoryDbHelper, syncHelper, applicationScope, userUtils
            )
        } else {
            // Here vtDevicePrefs is the sixth argument, right after driverDailyUtil. This shifts
            // driverStatusSender, the three flows, eventFactory, activityInitializerFactory and
            // integrationPointsPublisher one place later than in the unidentified-driver call.
            DriverHosAlgUpdateManager(
                context, userSession, acctPropUtil, appUtils, 
                driverDailyUtil, vtDevicePrefs, driverStatusSender, vehicleUpdatedEvents, vbusChangedEvents, 
                vbusConnectionChangedEvent, eventFactory, activityInitializerFactory, integrationPointsPublisher, 
                driverCalcDbHelper, driverHistoryDbHelper, syncHelper, applicationScope, userUtils
            )
        }
    }
}
