/*
 * Gathers the edits a driver still has to act on. These are driving-type unidentified records on
 * the selected vehicle since the start of the log-day window, plus change requests addressed to
 * the driver. PendingEditType chooses which of the two sources is queried. hasPendingRequests
 * first checks the user's preferences, the enabled features and the driver role, and only then
 * runs the query and tests the result for emptiness.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.DriverDailyUtil

object PendingEditsUtil {

    /**
     * UVA queries only unidentified records, PERSONNEL only change requests, and BOTH queries
     * both.
     */
    enum class PendingEditType {
        UVA, PERSONNEL, BOTH;
    }

    /**
     * Because && short-circuits, the database lookups run only after every preference, feature and
     * role check has passed.
     */
    fun hasPendingRequests(
        appState: ApplicationState,
        devicePrefs: VtDevicePreferences,
        driverHistoryDbHelper: DriverHistoryDbHelper,
        enabledVtFeatures: Set<VtFeature>,
        userSession: UserSession) = userSession.userPrefs.showDriverLogs
                && enabledVtFeatures.isHosEnabled(devicePrefs)
                && !enabledVtFeatures.isDvirOnly()
                && userSession.isDriver
                && getPendingEditsUpdateList(appState, driverHistoryDbHelper, userSession, PendingEditType.BOTH).isNotEmpty()

    fun getPendingEditsUpdateList(
        appState: ApplicationState,
        driverHistoryDbHelper: DriverHistoryDbHelper,
        userSession: UserSession,
        editType: PendingEditType
    ): List<IDriverHistory> {
        val pendingEditsList = mutableListOf<IDriverHistory>()
        val selectedVehicleId = appState.selectedVehicleId
        val today = userSession.driverDailyCache.getDaily(RDateTime.now())
        val certifiedDays = DriverDailyUtil.calcLogDays(today, userSession.userPrefs.country)
        // The window covers today plus certifiedDays - 1 earlier days, so a count of 8 starts
        // seven days before today's start.
        val start = today.toStartOfDay().minusDays(certifiedDays - 1)

        // Without a selected vehicle no unidentified records are fetched, even when BOTH is
        // requested.
        val updateList = if (selectedVehicleId != null && editType != PendingEditType.PERSONNEL) {
            val driverServerIdToCheck =
                (appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L)

            driverHistoryDbHelper.getUnidentifiedDriverRecords(
                    selectedVehicleId,
                    driverServerIdToCheck,
                    userSession.userServerId,
                    start,
                    null,
                    true).filter { it.eventType.isDriving }
        } else emptyList()

        pendingEditsList.addAll(updateList)

        val changeRequestsList = if (editType != PendingEditType.UVA) {
            driverHistoryDbHelper.getChangeRequests(userSession.userServerId)
        } else emptyList()
        pendingEditsList.addAll(changeRequestsList)

        // Unidentified records come first, followed by change requests; the two lists are
        // concatenated with no de-duplication.
        return pendingEditsList
    }

    /** Holds an account name and its 'pending requests count'. */
    data class PendingRequestsModel(val accountName: String, val pendingRequestCount: Int)
}
