/*
 * Answers pin requests carried by intents. The set action stores the pin extra in the session
 * preferences and starts an incremental preference sync on the application scope. Every other
 * action checks the extra against the stored pin. Success for a set is reported right after
 * launching, before the store and sync run.
 */
package com.solnonia.hos_integration.receivers

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PinReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope
) : AbstractReceiver(context, intent, userSession) {
    private val accountGeneral = AccountGeneral(context, AccountManager.get(context))
    private val userPrefsDbHelper: UserPreferenceDbHelper = appComponent.userPreferenceDbHelper
    val syncHelper: SyncHelper = appComponent.syncHelper

    override fun go() {
        // A missing extra becomes an empty string, which never passes the check below.
        val intentPin = requestIntent.getStringExtra("HOS_EXTRA_USER_PIN") ?: ""

        if (requestIntent.action == "com.solnonia.intent.action.HOS_SET_PIN") {
            applicationScope.launch {
                userSession.userPrefs.pin = intentPin
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
            sendSuccess()
        } else {
            val pin = userPrefs.pin
            // A blank stored pin always fails, so an empty extra checked against an unset pin
            // reports that no pin was found.
            if (pin.isNotBlank() && intentPin == pin.toString()) {
                sendSuccess()
            } else {
                sendFailure(ResultCode.HOS_ERROR_NO_PIN_FOUND, "No Pin was set")
            }
        }
    }
}
