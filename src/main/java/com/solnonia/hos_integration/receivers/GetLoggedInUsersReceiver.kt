/*
 * Returns every stored logged-in user as a JSON array of id and account name, in a result intent
 * whose action is the request action plus _RESULT.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper

class GetLoggedInUsersReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val gson: Gson,
    private val loggedInUserDbHelper: LoggedInUserDbHelper,
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val allLoggedInUsers = loggedInUserDbHelper.getAll()
        val loggedInUserModel =
            allLoggedInUsers.map { LoggedInUserModel(it.id, it.accountName) }
        val resultIntent = Intent(requestIntent.action + "_RESULT").apply {
            putExtra("HOS_EXTRA_LOGGED_IN_USERS_JSON", gson.toJson(loggedInUserModel))
        }
        sendSuccess(resultIntent)
    }

    /**
     * Gson serializes these private fields by reflection, so the JSON keys are userClientId and
     * userEmail.
     */
    private class LoggedInUserModel(
        private val userClientId: Long,
        private val userEmail: String,
    )
}
