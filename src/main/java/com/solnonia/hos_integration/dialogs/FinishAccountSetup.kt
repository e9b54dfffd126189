/*
 * Completes a login once an account exists: it validates the unidentified-driver account,
 * registers the login as the foreground user session, optionally hands a requested vehicle switch
 * to a broadcast handler, then reports through loginFinish. Each path ends in one loginFinish
 * call, either an account-setup error or success.
 */
package com.solnonia.hos_integration.dialogs

import android.accounts.Account
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.model.impl.UserPreferenceUtil

suspend fun LoginTaskActivityDialog.finishAccountSetup(
    dialog: LoginTaskActivityDialog,
    loginAccount: Account,
    userPrefs: UserPreferenceUtil
) {

    try {
        dialog.checkUnidentifiedDriverAccount(loginAccount, userPrefs)
    } catch (e: AccountCreationException) {
        dialog.loginFinish(dialog, dialog.LoginResult(ResultCode.HOS_LOGIN_ERROR_SETTING_UP_ACCOUNT, e.message, null))
        return
    }

    val appState = VtApplication.getApplicationState(dialog)
    appState.addUserSessionAndSetAsForegroundSession(loginAccount.name)

    // Forward a vehicle switch requested by the launching intent
    if (dialog.intent.hasExtra("HOS_SV_VEHICLE_NAME") ||
        dialog.intent.hasExtra("HOS_SV_VEHICLE_ID")
    ) {
        // The name may be null if only the id was passed, and the id defaults to -1 when only the
        // name was.
        val switchVehicleIntent: Intent = Intent("com.solnonia.intent.action.HOS_SWITCH_VEHICLE")
            .putExtra(
                "HOS_SV_VEHICLE_NAME",
                dialog.intent.getStringExtra("HOS_SV_VEHICLE_NAME")
            ).putExtra(
                "HOS_SV_VEHICLE_ID",
                dialog.intent.getLongExtra("HOS_SV_VEHICLE_ID", -1)
            )


        VbusConnectionDialogChain.instance
            .attachFragmentManager(dialog.supportFragmentManager)

        // When the factory returns null for this action, no switch runs but login still finishes
        // as a success.
        val receiver: AbstractReceiver? = dialog
            .broadcastHandlerFactory
            .createHandlerByAction(switchVehicleIntent)

        receiver?.go()
    }

    dialog.loginFinish(dialog, dialog.LoginResult(ResultCode.HOS_SUCCESS, dialog.getString(R.string.login_successfully), null))
}
