/*
 * Counts pending history items for every user session in the application state. Each count is that
 * user's change requests plus, when a vehicle is selected, unidentified-driver records for that
 * vehicle since the start of the log window. The per-user username and count pairs are serialized
 * with Gson into the result intent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.DriverDailyUtil

class PendingHistoryUpdatesReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    val appState: ApplicationState,
    val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val gson: Gson
) : AbstractReceiver(context, intent, userSession) {
    override fun go() {
        val sessions = appState.allUserSessions

        val result: MutableList<PendingEditsUtil.PendingRequestsModel> = mutableListOf()

        val selectedVehicleId = appState.selectedVehicleId

        // The window is computed once from this receiver's own session and country, then applied
        // to every session in the loop.
        val currentDay = this.userSession.driverDailyCache.getDaily(RDateTime.now())
        val logDays = DriverDailyUtil.calcLogDays(currentDay, userPrefs.country)
        // logDays includes today, so one fewer day is subtracted. For example, 8 log days start
        // the window at midnight 7 days ago.
        val dayStart = currentDay.toStartOfDay().minusDays(logDays - 1)



        for (s in sessions) {
            // With no selected vehicle there is nothing to match, so only change requests are
            // counted.
            val pendingUbidRecords: List<*> = if (selectedVehicleId != null) {

                // -1L is passed when there is no unidentified driver session.
                val unidentifiedDriverUserServerId = appState.unidentifiedDriverSession
                        ?.userPrefs
                        ?.userServerId ?: -1L

                driverHistoryDbHelper.getUnidentifiedDriverRecords(
                    selectedVehicleId,
                    unidentifiedDriverUserServerId,
                    s.userServerId,
                    dayStart,
                    null,
                    true
                )
            } else {
                listOf<Any>()
            }

            val pendingChangeRequests = driverHistoryDbHelper.getChangeRequests(s.userServerId)

            // The count is the sum of both lists' sizes, recorded under the session's username.
            val numberOfRequests = pendingChangeRequests.size + pendingUbidRecords.size
            result.add(PendingEditsUtil.PendingRequestsModel(s.username, numberOfRequests))

        }

        val intent = Intent("${requestIntent.action}_RESULT")
        intent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
        intent.putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
        intent.putExtra("HOS_EXTRA_NUMBER_OF_PENDING_REQUESTS_JSON", gson.toJson(result))


        sendSuccess(intent)
    }
}
