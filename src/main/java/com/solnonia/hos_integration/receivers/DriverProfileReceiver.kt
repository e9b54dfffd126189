/*
 * Answers a driver profile request with the logged-in user's name, a carrier from the account
 * properties and several user preferences. These values are put as extras on a reply Intent whose
 * action is the request action with "_RESULT" appended, and the reply is passed to sendSuccess. A
 * missing user or carrier does not fail the request: those extras are sent as empty strings.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils

class DriverProfileReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val acctPropUtil: AccountPropertyUtil,
    private val userUtil: UserUtils
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // The lookup may return null; the first and last name extras then fall back to empty
        // strings.
        val user = userUtil.getUserByServerId(userPrefs.userServerId)

        // The fallback getOrNull(0) reads this unsorted list, so it picks the first carrier in the
        // account's own order, not the first by name. An empty list leaves info null.
        val carrierInformationList = acctPropUtil.carrierInformationList
        // Prefer the carrier selected in the user prefs, else the first listed carrier
        val info = carrierInformationList
            .sortedBy { it.carrierName }
            .find { it.id == userPrefs.carrierId }
            ?: carrierInformationList.getOrNull(0)

        // With no carrier at all, both carrier extras are sent as empty strings.
        val carrierName = info?.carrierName ?: ""
        val carrierDotNumber = info?.carrierDotNumber ?: ""

        val response = Intent(requestIntent.action + "_RESULT")
        response.putExtra("HOS_EXTRA_DP_USERNAME", userSession.vtAccount.accountName)
        response.putExtra("HOS_EXTRA_DP_FIRST_NAME", user?.firstName ?: "")
        response.putExtra("HOS_EXTRA_DP_LAST_NAME", user?.lastName ?: "")
        response.putExtra("HOS_EXTRA_DP_DRIVER_ID", userPrefs.userServerId)
        response.putExtra("HOS_EXTRA_DP_CARRIER_NAME", carrierName)
        response.putExtra("HOS_EXTRA_DP_CARRIER_DOT_NUMBER", carrierDotNumber)
        response.putExtra("HOS_EXTRA_DP_DRIVING_RULE", userPrefs.cycle.name)
        response.putExtra(
            "HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE", userPrefs.homeTerminalTimeZone.id
        )
        // The offset is computed for the moment the request is handled and sent alongside the zone
        // id.
        response.putExtra(
            "HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE_OFFSET",
            userPrefs.homeTerminalTimeZone.getOffset(RDateTime.now())
        )

        sendSuccess(response)
    }
}
