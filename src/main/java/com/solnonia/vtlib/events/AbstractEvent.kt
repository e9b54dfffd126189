/*
 * Turns a subclass-supplied event type into a stored driver-history record for one user session.
 * addEvent is the entry point. It first drops events the regulation mode or a DVIR-only feature
 * set does not allow. It then snapshots the vehicle bus, position, VIN and malfunction flags
 * through makeBuilder, checks for missing data, and updates asset status for duty-status events.
 * Finally it stores the record, clears the missing-location diagnostic, runs the data-recording
 * compliance test and may push driver status. Dependencies come from the application component
 * when the object is built, so the selected vehicle, regulation mode and odometer source stay
 * fixed for the object's lifetime.
 */
package com.solnonia.vtlib.events

import android.content.Context
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanAdlHoursType
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanNorthZone
import com.solnonia.hosrules.extensions.isCanSouthZone
import com.solnonia.hosrules.extensions.isCycleChanged
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.EldAuthentication
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.EldUnAuthentication
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTest_b
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VinUtil
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking

/**
 * Each event object is tied to one session and one eventTime, which is stamped on every record it
 * builds. The two flows are only read through value, as a snapshot of the current bus connection
 * and bus state.
 */
abstract class AbstractEvent(
    val userSession: UserSession,
    protected val applicationScope: CoroutineScope,
    val vbusData: VbusData,
    val eventTime: RDateTime,
    protected val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    protected val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {
    /**
     * Resolved from the application singleton during construction, so VtApplication must be
     * initialized before any event is created.
     */
    private val appComponent: ApplicationComponent = VtApplication.getInstance().appComponent
    protected val accountPropertyUtil: AccountPropertyUtil = appComponent.accountPropertyUtil
    protected val appContext: Context = appComponent.applicationContext
    protected val appState: ApplicationState = appComponent.applicationState
    private val assetStatusDao: AssetStatusDao = appComponent.assetStatusDao
    protected val devicePrefs: VtDevicePreferences = appComponent.devicePrefs
    private val driverHistoryDbHelper: DriverHistoryDbHelper = appComponent.driverHistoryDbHelper
    private val dvirUtil: DvirUtil = appComponent.dvirUtil
    protected val eldEventActions: EldEventActions = appComponent.eldEventActions
    protected val eldMalfunctionDbHelper: EldMalfunctionDbHelper = appComponent.eldMalfunctionDbHelper
    protected val equipmentUtil: EquipmentUtil = appComponent.equipmentUtil
    val eventFactory: EventFactory = appComponent.eventFactory
    protected val integrationPointsPublisher: IntegrationPointsPublisher = appComponent.integrationPointsPublisher
    protected val activityInitializerFactory: ActivityInitializerFactory = appComponent.activityInitializerFactory
    protected val stateBoundariesUtil: StateBoundariesUtil = appComponent.stateBoundariesUtil
    protected val syncHelper: SyncHelper = appComponent.syncHelper
    /**
     * Read once here: with no vehicle selected, regulationMode falls back to ELD and the odometer
     * source to ECU.
     */
    private val selectedVehicle: IAsset? = appComponent.applicationState.selectedVehicle
    protected val regulationMode: RegulationMode = selectedVehicle?.regulationMode ?: RegulationMode.ELD
    private val useGpsOdometer: Boolean = selectedVehicle?.useGpsOdometer ?: false
    protected val userUtils: UserUtils = appComponent.userUtils
    private val driverStatusSender: DriverStatusSender = appComponent.driverStatusSender

    /**
     * A getter rather than a stored value, so each access sees the session's current HOS
     * algorithm.
     */
    protected val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.hosAlgUpdateManager.rHosAlg

    protected val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    /**
     * Drives every gate in addEvent and the missing-data warning filter.
     */
    protected abstract val eventType: REventType

    companion object {
        const val UNKNOWN_VIN = "unknown_vin"
    }

    /**
     * Both lists map the same coDrivers list in order, so ids and usernames line up by index.
     */
    private val coDriverUserIds: List<Long>
        get() = userSession.coDrivers.map { it.userPrefs.userServerId }

    private val coDriverUsernames: List<String>
        get() = userSession.coDrivers.map { it.username }

    /**
     * Returns the builder unbuilt so overriding subclasses can set or replace fields before build.
     * Engine hours are converted to whole seconds, truncated: 1.5 h gives 5400 s, and 0.0004 h
     * gives 1 s.
     */
    protected open fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val engineHours = vbusData.engineHours
        val vbusOdometer = vbusData.odometerKm
        val odomSrc = if (useGpsOdometer) OdometerSource.GPS else OdometerSource.ECU

        val presentVB = vbusConnectionChangedEvents.value
        // Speed is recorded as 0 whenever the bus is not connected, whatever the last stored speed
        // was.
        val vehicleSpeedKph = if (presentVB.connectionStatus.isConnected) vbusData.speedKph else 0.0

        val eldPos = appState.eldPos
        // AOBRD and logbook accounts that show street addresses resolve the name by blocking on a
        // closure. All other cases use the position's own name lookup, which is also told whether
        // the current duty status is personal conveyance.
        val locationName =
            if ((regulationMode.isAOBRD || regulationMode.isLOGBOOK) && accountPropertyUtil.displayStreetAddress) {
                runBlocking(block = AbstractEventMakeBuilderLocationNameClosure(eldPos, this@AbstractEvent))
            } else {
                eldPos.getLocName(
                    devicePrefs,
                    userSession,
                    accountPropertyUtil.useHighResolutionLocations,
                    rHosAlg.currentDutyStatusEvent.isPersonalConveyance
                )
            }
        val state = stateBoundariesUtil.getState(eldPos.latitude, eldPos.longitude)
        // With no selected vehicle id, the record gets asset id 0 and both indicator flags
        // short-circuit to false without touching the malfunction store.
        val assetId =
            appState.selectedVehicleId
        val asset =
            assetId?.let { equipmentUtil.getEquipmentById(it) }
        // For a Canadian user whose bus is neither connected nor connecting, the VIN is forced to
        // UNKNOWN_VIN even if the asset has a valid one.
        val vin =
            if (userPrefs.country.isCanada() && !presentVB.connectionStatus.isConnected && !presentVB.connectionStatus.isConnecting) {
                UNKNOWN_VIN
            } else getVin(
                asset
            )
        val malfunctionIndicator = assetId != null && eldMalfunctionDbHelper.hasAnyMalfunctions(
            assetId
        )
        val diagnosticIndicator = assetId != null && eldMalfunctionDbHelper.hasAnyDiagnostics(
            userPrefs.userServerId,
            assetId
        )

        // Every call yields a fresh random uuid and an Active record status.
        return DriverHistory.Builder()
            .vehicleAssetId(assetId ?: 0L)
            .coDriverUserIds(coDriverUserIds)
            .coDriverUsernames(coDriverUsernames)
            .diagnosticIndicator(diagnosticIndicator)
            .distanceLastGpsKm(eldPos.distanceKmSinceLastGpsFix)
            .engineHours(RDuration.standardSeconds((engineHours * 3600).toLong()))
            .eventType(eventType)
            .eventTime(eventTime)
            .state(state)
            .gpsSource(eldPos.gpsSource)
            .latitude(eldPos.latitude)
            .longitude(eldPos.longitude)
            .location(locationName)
            .malfunctionIndicator(malfunctionIndicator)
            .odometerKm(vbusOdometer)
            .odometerSource(odomSrc)
            .recordStatus(RecordStatus.Active)
            .regulationMode(regulationMode)
            .speedKph(vehicleSpeedKph)
            .userServerId(userPrefs.userServerId)
            .username(userSession.username)
            .uuid(UUID.randomUUID())
            .vin(vin)
    }

    /**
     * Skipped entirely when the bus is disconnected in a Canadian operating zone. In addEvent this
     * runs after the record is stored, and a true result only sets the diagnostic flag on that
     * same object.
     */
    protected open fun runComplianceTests(h: IDriverHistory) {
        val presentVB = vbusConnectionChangedEvents.value
        val operatingZone = userPrefs.operatingZone

        if (!presentVB.connectionStatus.isConnected && operatingZone.isCanada()) return

        if (DataRecordingComplianceTest_b(
                activityInitializerFactory,
                applicationScope,
                h,
                userSession,
                eldMalfunctionDbHelper,
                devicePrefs,
                syncHelper,
                vbusConnectionChangedEvents,
                vbusChangedEvents
            ).executeTest()
        ) {
            h.isDiagnosticIndicator = true
        }
    }

    /**
     * Collects the labels of every missing element and shows a single dialog listing them. For
     * example, a zero odometer and an unknown VIN show the two labels joined by ", ".
     */
    protected open fun validateMissingDataElements(h: IDriverHistory) {
        val presentVB = vbusConnectionChangedEvents.value

        val bluetoothIsConnected = presentVB.connectionStatus.isConnected

        // No warning is given without a real vehicle or a connected bus, since the values would be
        // missing for that reason alone.
        if (appState.selectedVehicle == EquipmentUtil.DUMMY_VEHICLE_NONE
            || !bluetoothIsConnected
        ) {
            return
        }

        if (!shouldDisplayWarning(eventType)) return

        val missingElements = mutableListOf<String>()

        if (OdometerUtil.isZero(h.odometerKm)) {
            val missingOdometer = appContext.getString(R.string.eld_odometer)
            missingElements.add(missingOdometer)
        }

        if (h.engineHours == RDuration.ZERO) {
            val missingEngineHours = appContext.getString(R.string.eld_engine_hours)
            missingElements.add(missingEngineHours)
        }

        // An empty VIN counts as missing, as does the placeholder VIN from makeBuilder.
        if (h.vin.isEmpty() || h.vin == UNKNOWN_VIN) {
            val missingVINs = appContext.getString(R.string.eld_vin_label)
            missingElements.add(missingVINs)
        }

        if (h.vehicleAssetId == null) {
            val missingElectronicLogDeviceId = appContext.getString(R.string.eld_vehicle_label)
            missingElements.add(missingElectronicLogDeviceId)
        }

        if (missingElements.isNotEmpty()) {
            showMissingRequiredDataDialog(missingElements)
        }
    }

    /**
     * Limits the missing-data dialog to login, authentication, certification, deferral, power,
     * duty-status, Canadian zone, cycle and additional-hours events.
     */
    private fun shouldDisplayWarning(type: REventType): Boolean {
        return when {
            type is EldAuthentication
                    || type is EldUnAuthentication
                    || type is EldLoginLogout
                    || type is Certify
                    || type is Deferral
                    || type.isCanAdlHoursType
                    || type.isPowerType
                    || type.isDutyStatus
                    || type.isCanNorthZone
                    || type.isCanSouthZone
                    || type.isCanCycleType -> true

            else -> false
        }
    }

    /**
     * Returns null when the event is filtered out; otherwise returns the record that was stored.
     */
    open suspend fun addEvent(): IDriverHistory? {
        // AOBRD and logbook modes accept only event types with type code 1, 2 or 3.
        if ((regulationMode.isAOBRD || regulationMode.isLOGBOOK)
            && eventType.type !in hashSetOf(1, 2, 3)
        ) return null

        // DVIR Only account can only add Remarks or PreTrip DVIR Not Performed events.
        if (userUtils.getEnabledFeatures(userSession.userServerId).isDvirOnly() && eventType != Remark && eventType != PreTripDvirNotPerformed) {
            return null
        }

        val h = makeBuilder(eventType).build()
        val operatingZone = userPrefs.operatingZone

        // Missing-data validation applies only to ELD mode in a Canadian operating zone.
        if (!regulationMode.isAOBRD && !regulationMode.isLOGBOOK && operatingZone.isCanada()) {
            validateMissingDataElements(h)
        }

        // For duty-status events, the auto-driving end time, asset status and integration
        // publishing are all updated before the record is added.
        if (h.eventType.isDutyStatusType) {
            eldEventActions.updateAutoDrivingEndTimestamp(userSession, h.eventTime)

            updateAssetStatus(h)

            integrationPointsPublisher.publishDriverHistoryUpdates(h, userSession)
        }

        eldEventActions.addHistory(userSession, h)

        // Applies only in ELD mode, for records with a non-blank location and one of the listed
        // types.
        if (!regulationMode.isAOBRD && !regulationMode.isLOGBOOK
            && h.location.isNotBlank() && (eventType.isDutyStatus || eventType.isInterType || eventType.isPcOrYmType || eventType.isPowerType || eventType.isOperatingZoneType || eventType.isRemark)
        ) {
            // The previously saved location is passed here before it is overwritten on the next
            // line, so these two calls must stay in this order.
            eldEventActions.handleClearMissingLocDiagnostic(
                userSession,
                devicePrefs.getLastHistoryLocation(userSession),
                h
            )
            devicePrefs.setLastHistoryLocation(userSession, h.location)
        }

        runComplianceTests(h)

        // Only cycle-change events trigger a driver status push.
        if (h.eventType.isCycleChanged) {
            publishDriverStatusUpdate()
        }

        return h
    }

    private fun publishDriverStatusUpdate() {
        // Has no effect unless the app integration type is HOS3. When it is, all sessions are sent
        // together.
        if (!devicePrefs.appTypeIntegration.isHos3()) return

        driverStatusSender.processDriverStatusUpdates(
            appState.allUserSessions,
            false
        )
    }

    /**
     * Prefers a valid VIN from the vehicle bus, then a valid VIN from the asset record, and falls
     * back to UNKNOWN_VIN.
     */
    private fun getVin(asset: IAsset?): String {
        return when {
            VinUtil.isValidVin(vbusData.vin) -> vbusData.vin!!
            VinUtil.isValidVin(asset?.vin) -> asset!!.vin
            else -> UNKNOWN_VIN
        }
    }

    /**
     * Open, so subclasses can replace how the missing-element labels are presented.
     */
    protected open fun showMissingRequiredDataDialog(fieldLabels: List<String>) {
        activityInitializerFactory.create(userSession)
            .sendMissElementsDialog(fieldLabels.joinToString(", "))
    }

    /**
     * Offers the intrastate dialog only when the current position lies in a state with intrastate
     * rules and the session is both foreground and a background account. The check window starts
     * at the beginning of the daily log cycleDays before today. For example, with an 8-day cycle
     * and a log date of the 10th, the window starts at the beginning of the 2nd.
     */
    protected fun performIntrastateCheck() {
        val cache = userSession.driverDailyCache
        val daily = cache.getDaily(RDateTime.now())
        val eldPos = appState.eldPos
        val state = stateBoundariesUtil.getState(eldPos.latitude, eldPos.longitude) ?: return

        if (state.hasIntrastateRules() && userSession.isForeground && userSession.isBackgroundAccount) {
            val limits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
            val start = userSession.driverDailyCache.getDaily(
                daily.logDate.minusDays(limits.cycleDays.days)
            ).toStartOfDay()

            val borderCrossed =
                rHosAlg.lastActiveEvent.lastStateBorderCrossedTimestamp
            // A border crossing counts only if its timestamp falls after the window start.
            val borderPreviouslyCrossed = borderCrossed != null && borderCrossed > start

            val hasNotPreviouslyCheckedThisState =
                rHosAlg.currentDutyStatusEvent.eventTime != RDateTime.EPOCH
            // When the current duty status time is not EPOCH, the current duty status must also be
            // in this exact state, compared by reference, not by value.
            val preCheck = if (hasNotPreviouslyCheckedThisState) {
                !borderPreviouslyCrossed && rHosAlg.currentDutyStatusEvent.state === state
            } else !borderPreviouslyCrossed

            // The dialog is shown only on a US 60-hour/7-day or 70-hour/8-day cycle, and only when
            // the state's cycle for that many days is one of the user's available cycles.
            if (preCheck &&
                (daily.getCycle(userPrefs.country) == RCycle.US60hr7days
                        || daily.getCycle(userPrefs.country) == RCycle.US70hr8days) &&
                userPrefs.availableCycles.contains(
                    RDriveLimits.getCycleForState(state, limits.cycleDays.days)
                )
            ) {
                activityInitializerFactory.create(userSession).sendIntrastateDialog(state)
            }
        }
    }

    /**
     * Does nothing for a null history or a vehicle with no cached status.
     */
    protected open suspend fun updateAssetStatus(history: IDriverHistory?) {
        val h = history ?: return

        val assetStatus = appState.getAssetStatus(h.vehicleAssetId) ?: return

        // A status with a later time is never overwritten by an older event. Equal times still
        // update.
        if (assetStatus.eventTime > h.eventTime) return

        assetStatus.apply {
            eventTime = h.eventTime
            latitude = h.latitude
            longitude = h.longitude
            totalEngineHours = h.engineHours
            totalOdometerKm = h.odometerKm
        }.also {
            assetStatusDao.update(it)
            appState.assetStatus = it
        }
    }
}
