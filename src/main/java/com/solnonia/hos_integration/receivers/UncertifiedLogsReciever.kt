/*
 * Answers a request with the number of uncertified daily logs, counted against today's local date
 * for the session. The count is wrapped in a small data class and serialized to JSON with Gson. It
 * is then placed in a result intent whose action is the request action plus _RESULT.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.DriverDailyUtil

class UncertifiedLogsReciever(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val gson: Gson,
    private val appType: AppType
) : AbstractReceiver(context, intent, userSession) {
    override fun go() {
        val today = userSession.rHosAlg.toRLocalDate(RDateTime.now())

        val result = Intent(requestIntent.action + "_RESULT")
        result.putExtra(
            "HOS_EXTRA_UNCERTIFIED_LOGS_NUM_JSON",
            gson.toJson(
                UncertifiedLogsJSON(
                    DriverDailyUtil.numberOfDaysUncertified(
                        userSession,
                        today,
                        appType == AppType.NONE
                    )
                )
            )
        )
        sendSuccess(result)
    }

    /**
     * With Gson's default field naming, the JSON key is the private field name numUncertifiedlogs.
     */
    data class UncertifiedLogsJSON(private val numUncertifiedlogs: Int)
}
