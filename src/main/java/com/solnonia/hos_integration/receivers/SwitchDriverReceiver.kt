/*
 * Handles a request to change the foreground driver, who is named in the intent extras either by
 * account email or by account id. go resolves the target session from the application state and
 * hands it to forwardToSwitchDriver. That method reports an unknown driver when nothing matched,
 * and otherwise switches and reports success. When the make-driver flag is absent or true, the new
 * session also becomes the background account, and co-driver switch remarks are created from the
 * latest vehicle bus data.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class SwitchDriverReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val appState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver(context, intent, userSession) {
    private fun forwardToSwitchDriver(newUserSession: UserSession?) {
        if (newUserSession == null) {
            sendFailure(ResultCode.HOS_ERROR_SD_UNKNOWN_DRIVER, "Unknown driver to switch")
            return
        }
        // Success is sent even when switchDriver returns early because the usernames match, so
        // asking for the current driver succeeds with no change.
        switchDriver(appState.foregroundSession, newUserSession)
        sendSuccess()
    }

    private fun switchDriver(oldSession: UserSession, newSession: UserSession) {
        if (newSession.username.equals(oldSession.username, ignoreCase = true)) {
            return
        }

        appState.switchForegroundVtAccount(newSession)

        // The flag defaults to true, so only an explicit false keeps the background account and
        // skips the remarks.
        if (requestIntent.getBooleanExtra(
                "HOS_SD_MAKE_DRIVER",
                true
            )
        ) {
            appState.switchBackgroundVtAccount(newSession)
            createRemarksForCodriverSwitch(oldSession, newSession)
        }
    }

    private fun createRemarksForCodriverSwitch(oldSession: UserSession, newSession: UserSession) {
        // The StateFlow value is read once here, so the remarks use the vehicle bus data current
        // at the moment of the switch.
        with(vbusChangedEvents.value) {
            val vbusData = vbusData
            val eventFactory = VtApplication.instance.appComponent.eventFactory
            ManageCoDriversPresenter(
                eventFactory, applicationScope, vbusData
            ).createRemarksForCodriverSwitch(newSession, oldSession)
        }
    }

    override fun go() {
        // Email takes priority: the account id extra is looked at only when no email extra is
        // present.
        val newEmail = requestIntent.getStringExtra("HOS_SD_DRIVER_EMAIL")
        if (newEmail != null) {
            forwardToSwitchDriver(appState.getUserSessionByAccountName(newEmail))
        } else if (requestIntent.hasExtra("HOS_SD_DRIVER_CLIENT_ID")) {
            val newDriverId =
                requestIntent.getLongExtra("HOS_SD_DRIVER_CLIENT_ID", -1L)
            val userSession = appState.allUserSessions.find { it.vtAccount.id == newDriverId }
            forwardToSwitchDriver(userSession)
        } else {
            sendFailure(ResultCode.HOS_ERROR_SD_UNKNOWN_DRIVER, "No driver to switch")
        }
    }
}
