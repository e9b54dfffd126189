/*
 * Assembles and sends Canadian (CCMTA) electronic-log transfers for the driver in the foreground
 * session. buildCanTransferData gathers the driver's filtered HOS history and the vehicles used in
 * the cycle. It adds ELD identifiers and the authentication value, current vehicle-bus readings
 * and a list of people into one CanDataModel; that list covers drivers, co-drivers, edit
 * requesters and the unidentified driver. performTransferServerRequest instead asks the server to
 * run a transfer for the log-day window, and ccmtaDataTransferEmail sends prepared files by email.
 * Outcomes go out as local broadcasts. Data is read from applicationState's foreground and
 * unidentified-driver sessions and from the latest vehicle-bus event value.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.datatransfer.output.CanDataModel
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos.model.getTruckVins
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import javax.inject.Provider
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

class CanDataTransferUtil(
    private val accountGeneral: AccountGeneral,
    internal val accountPropUtils: AccountPropertyUtil,
    internal val appContext: Context,
    internal val applicationState: ApplicationState,
    internal val crashlytics: FirebaseCrashlytics,
    internal val devicePreferences: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val driversWhoHaveDrivenVehicleApiRequest: Provider<DriversWhoHaveDrivenVehicleApiRequest>,
    internal val equipmentUtil: EquipmentUtil,
    private val fmcsaApiRequest: FmcsaApiRequest,
    internal val pdfCertifiedLogCreator: PdfCertifiedLogCreator,
    internal val userUtils: UserUtils,
    private val vbusDataChangedEvents: StateFlow<VbusChangedEvent>,
) {

    /**
     * Builds the full transfer model for one day. It throws RuntimeException when the session's
     * user cannot be found or when no ELD authentication value can be produced. When
     * transferIncludesVehicle is false, the vehicle, odometer distance and engine duration are all
     * left out.
     */
    internal suspend fun buildCanTransferData(
        date: RDateTime,
        selectedDay: IDriverDaily,
        memo: String,
        transferIncludesVehicle: Boolean,
        foregroundSession: UserSession,
        email: String
    ): CanDataModel {
        val driverPrefs = foregroundSession.userPrefs
        val rHosAlg = foregroundSession.rHosAlg
        val user = userUtils.getUserByServerId(foregroundSession.userServerId)
            ?: throw RuntimeException("$TAG buildCanTransferData")

        // Without a vehicle, the ELD device falls back to VbusDevice.NONE, and the identifier and
        // registration lookups below use that device.
        val vehicle = if (transferIncludesVehicle) selectedDay.vehicle else null
        val eld = vehicle?.eldDevice ?: VbusDevice.NONE
        val truckId = accountPropUtils.getEldIdentifier(eld, devicePreferences.appTypeIntegration)
        val registrationId = accountPropUtils.getEldRegistrationId(eld, truckId)

        val userId = accountGeneral.getAccountIdFromAccount(foregroundSession.androidAccount)
        val token = accountGeneral.getAccountToken(foregroundSession.androidAccount)
        // cycleDays comes from the drive limits for the driver's cargo type and the day's Canadian
        // cycle; it is sent later as the day count in text form.
        val cycleDays =
            RDriveLimits.getDriveLimits(driverPrefs.cargo, selectedDay.getCycle(RCountry.Canada)).cycleDays
        // The history is first filtered from date up to now, then passed through
        // includeAllDaysInCycle so no event starts before date.
        val driverHistory = includeAllDaysInCycle(
            date,
            rHosAlg.hosList.getFilteredHistoryForCcmta(date, RDateTime.now()).toMutableList()
        ).toMutableList()

        // Each daily's vehicle list is reversed before distinctBy, so for a repeated name the
        // entry kept is the first one met in that reversed, flattened order.
        val vehicleHistory = DriverDailyUtil.getDailiesInCycle(foregroundSession, rHosAlg, RCountry.Canada)
            .flatMap { it.vehicleHistory.reversed() }
            .distinctBy { it.name }
            .toSet()

        // fleetNumber is the last VIN that is not blank and does not start with "-". It is null
        // when there is no vehicle or no VIN qualifies, and an empty string is then passed on.
        val fleetNumber = vehicle?.let { it.getTruckVins(driverHistory) }?.lastOrNull {
            !it.isBlank() && !it.startsWith("-")
        }
        val eldAuth = DataTransferUtils.getEldAuthenticationValue(
            appContext,
            registrationId,
            truckId,
            fleetNumber ?: "",
            driverPrefs.cdlNumber,
            userId,
            token
        )

        // Takes whatever the StateFlow holds right now; it does not wait for a fresh vehicle-bus
        // reading.
        val vbusData = vbusDataChangedEvents.value.vbusData
        val engineHours = vbusData.engineHours
        // The distance is odometer kilometres minus the day's canTotalPCDist, e.g. 120500.0 - 35.0
        // = 120465.0.
        val milePostRoute = if (transferIncludesVehicle) {
            vbusData.odometerKm - selectedDay.canTotalPCDist
        } else {
            null
        }

        val eldDuration = if (transferIncludesVehicle) {
            // Engine hours are turned into whole seconds, with the fraction dropped by toLong:
            // 1234.5 h becomes 4444200 s.
            RDuration.standardSeconds((engineHours * 3600.0).toLong())
        } else {
            null
        }

        // Listed trailers come first, then unlisted ones, capped at three names. With two of each,
        // both listed trailers and the first unlisted one are kept.
        val trailerAttached = (selectedDay.trailersAttached.map { it.name } +
            selectedDay.unlistedTrailersAttached.map { it.name }).take(3)

        // This check runs only after the identifier, history and vehicle-bus reads above have been
        // done.
        if (eldAuth == null) {
            throw RuntimeException("Cannot build CCMTA Data Model")
        }

        // Arguments are positional, so their order must match the CanDataModel constructor. The
        // co-driver is the first entry of coDriverHistory, and the last two fields are always
        // null.
        return CanDataModel(
            selectedDay.carrier,
            selectedDay.coDriverHistory.firstOrNull()?.serverId,
            RDateTime.now(),
            user.firstName,
            driverHistory,
            user.lastName,
            driverPrefs.cdlIssuingState.stateCode,
            driverPrefs.cdlNumber,
            foregroundSession.username,
            user.suffix,
            eldAuth,
            truckId,
            registrationId,
            vehicleHistory,
            driverPrefs.isExemptDriver,
            memo,
            cycleDays.days.toString(),
            email,
            driverPrefs.startTimeOfDay,
            driverPrefs.homeTerminalTimeZone,
            trailerAttached,
            getUnidentifiedDriverHistoryList(date, vehicleHistory),
            getUsers(date, selectedDay, driverHistory, user, foregroundSession),
            milePostRoute,
            eldDuration,
            driverPrefs.homeTerminalFullAddress,
            selectedDay.mainOfficeAddress,
            null,
            null
        )
    }

    /**
     * The result is ordered as the primary driver first, then co-drivers the server did not
     * report, then every other driver the server reported. The network call is made only when the
     * day has a vehicle, and a null response body counts as an empty list.
     */
    private suspend fun getDriversWhoDroveVehicle(
        date: RDateTime,
        selectedDay: IDriverDaily,
        driver: IUser,
        foregroundSession: UserSession
    ): List<DriverWhoHaveDrivenVehicle> {
        val result = mutableListOf<DriverWhoHaveDrivenVehicle>()
        var vehicleDrivers: List<DriverWhoHaveDrivenVehicle>? = null
        val vehicle = selectedDay.vehicle
        if (vehicle != null) {
            val request = driversWhoHaveDrivenVehicleApiRequest.get()

            val response = request.getDriversWhoHaveDrivenVehicle(
                foregroundSession.androidAccount,
                date,
                RDateTime.now(),
                vehicle.serverId
            )
            vehicleDrivers = response.body
        }
        val vehicleDriversCombinedWithDrivers = vehicleDrivers ?: emptyList()

        val driverWhoHaveDrivenVehicle = vehicleDriversCombinedWithDrivers.firstOrNull {
            it.userId == driver.serverId
        }
        // The server's own entry for this driver is changed in place, so the same object is what
        // gets added to the result.
        driverWhoHaveDrivenVehicle?.let {
            it.permissions.add(UserPermission.PERM_IS_DRIVER)
            // The matched entry takes the time of the session's last active event.
            it.eventTime = foregroundSession.rHosAlg.lastActiveEvent.eventTime
        }

        // When the server did not list the driver, a new entry stamped with the current time is
        // made from the user record.
        val driverUser = driverWhoHaveDrivenVehicle
            ?: DataTransferUtils.createDriver(
                RDateTime.now(),
                driver.firstName,
                driver.serverId,
                driver.lastName,
                driver.email,
                driver.alias
            )
        result.add(driverUser)

        // A co-driver is dropped when the server already reported them, matched by email ignoring
        // case or by server id.
        val coDrivers = selectedDay.coDriverHistory.filter { driver ->
            !vehicleDriversCombinedWithDrivers.any {
                driver.email.equals(it.email, ignoreCase = true) || driver.serverId == it.userId
            }
        }

        val eventTime = driverUser.eventTime

        // Each added co-driver is stamped one millisecond before the primary driver, e.g.
        // 10:00:00.000 gives 09:59:59.999.
        val coDriversConverted = coDrivers.map {
            DataTransferUtils.createDriver(
                eventTime.minusMillis(1),
                it.firstName,
                it.serverId,
                it.lastName,
                it.email,
                it.alias
            )
        }

        result.addAll(coDriversConverted)

        // Every server-reported driver except the primary one is rebuilt as a new model that keeps
        // its own event time.
        val ddUsers = vehicleDriversCombinedWithDrivers
            .filter { it.userId != driver.serverId }
            .map {
                DataTransferUtils.createDriver(it.eventTime, it.firstName, it.userId, it.lastName, it.email, it.alias)
            }

        result.addAll(ddUsers)

        return result
    }

    /**
     * Emails the transfer files and returns whether sending got through without an exception. It
     * returns false before sending when the recap or identifier file is missing; the pdf's
     * existence is not checked.
     */
    internal suspend fun ccmtaDataTransferEmail(
        from: String,
        recap: File,
        identifier: File,
        pdf: File,
        driverName: String,
        connectedCarrier: String,
        memo: String,
        email: String,
        session: UserSession,
        equipment: VbusDevice
    ): Boolean {
        // The subject is a string resource filled with the driver name and the connected carrier.
        val subject = appContext.resources.getString(R.string.dl_email_subject_can).format(driverName, connectedCarrier)

        return try {
            // This return leaves the whole function with false, not just the try block.
            if (!recap.exists() || !identifier.exists()) {
                return false
            }
            fmcsaApiRequest.sendCanadianEmail(
                session.androidAccount,
                email,
                subject,
                recap,
                identifier,
                pdf,
                connectedCarrier,
                memo,
                from,
                equipment
            )
            // Only the recap file is deleted after sending, and the result of the delete call is
            // ignored.
            recap.delete()
            true
        } catch (exc: Exception) {
            // Any failure, including one from the email request, is logged and turned into false
            // instead of being thrown.
            CrashUtils.logToDebugFile(exc)
            Log.e(TAG, "Unknown Error Occurred", exc)
            false
        }
    }

    /**
     * Asks the server to perform the transfer on the IO dispatcher. Any exception becomes
     * DataGenerationFailure, and compliance-test runs send neither the success nor the failure
     * broadcast.
     */
    suspend fun performTransferServerRequest(
        comment: String,
        recipient: String,
        isComplianceTest: Boolean = false
    ): DataTransferResult {
        return withContext(dispatcherProvider.io) {
            val foregroundSession = applicationState.foregroundSession
            val rHosAlg = foregroundSession.rHosAlg
            val currentDate = RDateTime.now()
            val selectedDay = foregroundSession.driverDailyCache.getDaily(currentDate)
            val logDay = DriverDailyUtil.calcLogDays(selectedDay, RCountry.Canada, accountPropUtils.getHosLogDays())
            // The window starts at today's start minus logDay - 1 days. For logDay 14 it starts 13
            // days back, covering 14 calendar days including today.
            val fromDate = RDateTime.now().withTimeAtStartOfDay().minusDays(logDay - 1)

            val chunkedHistory = DriverDailyUtil.getDailiesInCycle(foregroundSession, rHosAlg, RCountry.Canada)
                .flatMap { it.vehicleHistory.reversed() }
                .distinctBy { it.name }
                .toSet()
            val userId = foregroundSession.userServerId
            // Vehicles are identified to the server by serverId, after the same per-name
            // deduplication used in buildCanTransferData.
            val peaks = chunkedHistory.map { it.serverId }
            val dataTransfer = FmcsaApiRequest.CcmtaServerModel(
                comment,
                fromDate,
                RDateTime.now(),
                listOf(userId),
                peaks,
                recipient
            )

            // Only requestDataTransfer can fail inside this block, so the failure message comes
            // from that request.
            try {
                fmcsaApiRequest.requestDataTransfer(foregroundSession.androidAccount, dataTransfer)
                if (isComplianceTest) {
                    DataTransferResult.Success
                } else {
                    recordDataTransferSuccess()
                    DataTransferResult.Success
                }
            } catch (e: Exception) {
                Log.e(TAG, "Data Transfer failed to generate CSV or PDF", e)
                CrashUtils.logToDebugFile(e)
                crashlytics.recordException(e)
                if (!isComplianceTest) {
                    recordDataTransferFailure(e.localizedMessage)
                }
                DataTransferResult.DataGenerationFailure
            }
        }
    }

    /**
     * Switches to the IO dispatcher and returns whatever the closure object yields for these
     * arguments.
     */
    suspend fun performTransfer(
        from: String,
        pdfOnly: Boolean,
        email: String,
        isComplianceTest: Boolean = false
    ): DataTransferResult {
        return withContext(
            dispatcherProvider.io,
            CanDataTransferUtilPerformTransferClosure2(isComplianceTest, this, from, email, pdfOnly)
        )
    }

    // Events that start before the given date are moved to that date
    private fun includeAllDaysInCycle(
        date: RDateTime,
        driverHistory: List<IDriverHistory>
    ): List<IDriverHistory> {
        // The output keeps the input's order and length; only events earlier than date are
        // replaced.
        val history = ArrayList<IDriverHistory>(driverHistory.size)

        driverHistory.forEach {
            history.add(
                if (it.eventTime < date) {
                    DriverHistory.Builder(it)
                        .eventTime(date).apply {
                            // An event sitting exactly at START_OF_FIRST_DAY_IN_1970 also takes
                            // the foreground session's username when it is moved.
                            if (it.eventTime.isEqual(RHosAlgHelper.START_OF_FIRST_DAY_IN_1970)) {
                                this.username(applicationState.foregroundSession.username)
                            }
                        }.build()
                } else {
                    it
                }
            )
        }

        return history
    }

    /**
     * Returns an empty list when there is no unidentified-driver session. Otherwise its HOS
     * entries are kept when their vehicleAssetId matches the id of one of the given vehicles, and
     * are then filtered from date to now.
     */
    private fun getUnidentifiedDriverHistoryList(
        date: RDateTime,
        chunkedHistory: Set<IAsset>
    ): List<IDriverHistory> {
        val unIdSession = applicationState.unidentifiedDriverSession

        val result = mutableListOf<IDriverHistory>()

        unIdSession?.apply {
            val ids = chunkedHistory.map { it.id }

            val unidentifiedDriverHistoryList = this.rHosAlg.hosList
                .filter { it.vehicleAssetId in ids }

            result.addAll(unidentifiedDriverHistoryList.getFilteredHistoryForCcmta(date, RDateTime.now()))
        }
        return result
    }

    /**
     * People are listed in this order: vehicle drivers, then support personnel, each group sorted
     * with its comparator, then the unidentified driver last. A NullPointerException is thrown
     * when an unidentified session exists but its user cannot be found.
     */
    private suspend fun getUsers(
        date: RDateTime,
        selectedDay: IDriverDaily,
        driverHistory: List<IDriverHistory>,
        driver: IUser,
        foregroundSession: UserSession
    ): List<IUser> {
        val driverModels = mutableListOf<DriverWhoHaveDrivenVehicle>()

        driverModels.addAll(
            getDriversWhoDroveVehicle(date, selectedDay, driver, foregroundSession)
                .sortedWith(CanDataTransferUtilGetUsersInlinedSortedByDescendingClosure())
        )

        driverModels.addAll(
            getSupportPersonnel(driverHistory)
                .sortedWith(CanDataTransferUtilGetUsersInlinedSortedByDescendingClosure2())
        )

        val unidentifiedDriverSession = applicationState.unidentifiedDriverSession
        unidentifiedDriverSession?.let {
            val unidentifiedDriver = userUtils.getUserByServerId(it.userPrefs.userServerId)
                ?: throw NullPointerException("Unidentified driver cannot be null.")

            // Entries selected by the predicate built from the unidentified driver are removed,
            // and one new entry stamped EPOCH is appended in their place.
            driverModels.removeAll(CanDataTransferUtilGetUsersClosure2x1(unidentifiedDriver))
            driverModels.add(
                DataTransferUtils.createDriver(
                    RDateTime.EPOCH,
                    unidentifiedDriver.firstName,
                    unidentifiedDriver.serverId,
                    unidentifiedDriver.lastName,
                    unidentifiedDriver.email,
                    unidentifiedDriver.alias
                )
            )
        }

        // Each pass reloads one driver model's permissions from the account matching its
        // serverId; a pass is skipped only when no account matches that id.
        driverModels.forEach { driver ->
            val primaryAccount =
                accountGeneral.getAccountByUserServerId(driver.serverId) ?: return@forEach

            // Clearing first makes the account's permissions replace the current set, including
            // the PERM_IS_DRIVER added in getDriversWhoDroveVehicle.
            driver.permissions.clear()

            val primaryAccountPermissions =
                accountGeneral.getUserPermissions(primaryAccount)

            driver.addAllPermission(primaryAccountPermissions)
        }

        return driverModels.map { DataTransferUtils.mapDriverModelToUserModel(it) }
    }

    // One entry per person who requested an edit and is not a driver
    private fun getSupportPersonnel(driverHistory: List<IDriverHistory>): List<DriverWhoHaveDrivenVehicle> {
        val result = mutableListOf<DriverWhoHaveDrivenVehicle>()
        // Reversing before distinctBy keeps the last edit-request record for each requester name.
        // All records with a null name collapse into one.
        val changeRequests = driverHistory
            .filter { it.recordOrigin == RecordOrigin.EditRequest }
            .reversed()
            .distinctBy { it.changeRequestedByName }
        changeRequests.forEach { record ->
            val user = userUtils.getUserByServerId(record.changeRequestedBy)

            // A requester whose user record is missing counts as a non-driver; their name, and
            // their email, fall back to the requester name or to an empty string.
            if (user?.permissions?.contains(UserPermission.PERM_IS_DRIVER) != true) {
                result.add(
                    DataTransferUtils.createUser(
                        record.eventTime,
                        user?.fullName ?: record.changeRequestedByName.orEmpty(),
                        record.changeRequestedBy,
                        user?.email ?: record.changeRequestedByName.orEmpty()
                    )
                )
            }
        }
        return result
    }

    /**
     * If the last data transfer falls within the selected day, the suffix is the last nine digits
     * of the current epoch milliseconds, e.g. 1234567890123 gives "567890123". Otherwise, or when
     * no transfer has been recorded, it is nine zeros.
     */
    internal fun generateNineDigitFilenameSuffix(selectedDay: IDriverDaily): String {
        val interval = RInterval(
            selectedDay.toStartOfDay(),
            selectedDay.toEndOfDay()
        )

        val filenameSuffix = devicePreferences.lastDataTransfer?.let {
            if (interval.contains(it)) {
                RDateTime.now().millis.toString().takeLast(9)
            } else {
                "000000000"
            }
        } ?: "000000000"
        return filenameSuffix
    }

    /**
     * Local broadcasts reach only receivers registered with LocalBroadcastManager in this process.
     */
    internal fun recordDataTransferInitiated() {
        LocalBroadcastManager.getInstance(appContext)
            .sendBroadcast(Intent("com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION"))
    }

    /**
     * The failure message goes out as an extra and may be null.
     */
    internal fun recordDataTransferFailure(errorMessage: String?) {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(
            Intent("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION").apply {
                putExtra("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE", errorMessage)
            }
        )
    }

    /**
     * performTransferServerRequest sends this only for transfers that are not compliance tests.
     */
    internal fun recordDataTransferSuccess() {
        LocalBroadcastManager.getInstance(appContext)
            .sendBroadcast(Intent("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION"))
    }
}
