/*
 * Answers an account settings request by looking up the session named by HOS_USER_ID. It then
 * broadcasts that session's personal conveyance and yard move preferences, plus the account's team
 * driving support, as JSON.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AccountPropertyUtil

class AccountSettingsReceiver(
    context: Context,
    intent: Intent,
    private val appState: ApplicationState,
    userSession: UserSession,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val gson: Gson
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val userId = requestIntent.getStringExtra("HOS_USER_ID")
        // Blank or missing ids and unknown accounts both fail with HOS_CANCELED and the same
        // description; the counter defaults to -1 when absent.
        if (userId.isNullOrBlank()) {
            sendFailure(context, requestCode, requestIntent.action.toString(), ResultCode.HOS_CANCELED, requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1), "User Id Invalid")
            return
        }

        // This local session shadows the inherited one, so the settings come from the requested
        // account while sendSuccess logs the receiver's own session.
        val userSession = appState.getUserSessionByAccountName(userId)
        if (userSession == null) {
            sendFailure(context, requestCode, requestIntent.action.toString(), ResultCode.HOS_CANCELED, requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1), "User Id Invalid")
            return
        }

        val resultIntent = Intent(resultAction)
        resultIntent.putExtra("HOS_EXTRA_ACCOUNT_SETTINGS_JSON", gson.toJson(
            AccountSettingsUtil(
                userSession.userPrefs.showPersonalConveyance,
                userSession.userPrefs.showYardMoves,
                accountPropertyUtil.isTeamDrivingSupported
            )
        ))
        sendSuccess(resultIntent)
    }

    /**
     * Serialized by Gson, which by default uses these property names as the JSON keys.
     */
    data class AccountSettingsUtil(
            val personalConveyanceAllowed: Boolean,
            val yardMovesAllowed: Boolean,
            val isTeamDrivingSupported: Boolean
    )
}
