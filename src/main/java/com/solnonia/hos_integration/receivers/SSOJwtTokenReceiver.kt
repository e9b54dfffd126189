/*
 * Stores an SSO token for the account named by the user id extra under the "Full access" token
 * type, enables SSO auth on that account, and replies with a result intent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.impl.UserSession

class SSOJwtTokenReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val appComponent: ApplicationComponent
) : AbstractReceiver(context, intent, userSession) {
    override fun go() {
        val token = requestIntent.getStringExtra("HOS_EXTRA_SSO_JWT_TOKEN")
        val userId = requestIntent.getStringExtra("HOS_EXTRA_SSO_USER_ID")

        val accountGeneral = appComponent.accountGeneral
        val account = accountGeneral.getAccountByName(userId)
        var isSuccess = false

        // This needs both an existing account and a non-empty token. Otherwise nothing is stored
        // and the reply carries HOS_NO_AUTHENTICATED_USER.
        if (account != null && !token.isNullOrEmpty()) {
            accountGeneral.accountManager
                .setAuthToken(
                    account,
                    "Full access",
                    token
                )
            accountGeneral.enableSSOAuth(account)
            isSuccess = true
        }

        // The reply action is the request action plus "_RESULT", and REQUEST_CODE is echoed back,
        // or -1 if absent. The reply goes through sendSuccess even on failure, so callers must
        // read RESULT_CODE and the found flag.
        val intent = Intent(requestIntent.action + "_RESULT")
        intent.putExtra(
            "RESULT_CODE",
            if (isSuccess) ResultCode.HOS_SUCCESS else ResultCode.HOS_NO_AUTHENTICATED_USER
        )
        intent.putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
        intent.putExtra("HOS_EXTRA_IS_USER_ID_FOUND", isSuccess)
        sendSuccess(intent)
    }
}
