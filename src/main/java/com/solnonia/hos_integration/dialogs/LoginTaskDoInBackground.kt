/*
 * Runs the background step of a login: it authenticates with an SSO token or a password, creating
 * the account, and turns the outcome into a result Intent. Success yields the account name and
 * type under the AccountManager keys, while an AccountCreationException is mapped to a ResultCode
 * and wrapped in a LoginResult under KEY_LOGIN_RESULT. Other exceptions are not caught here and
 * leave the coroutine scope.
 */
package com.solnonia.hos_integration.dialogs

import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.exceptions.TransactionTimeoutException
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.exceptions.VtTimeoutException
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.coroutineScope

suspend fun LoginTaskActivityDialog.LoginTask.loginTaskDoInBackground(dialog: LoginTaskActivityDialog): Intent {
    return coroutineScope {
        try {
            // The token wins when both token and password are set; with neither, account is null
            // and the Intent carries null name and type extras.
            val account = when {
                // Use the SSO token, if provided
                loginTaskArgs.jwtToken != null -> dialog.accountCreator.authenticateAndCreateAccountWithSSO(
                    loginTaskArgs.username,
                    loginTaskArgs.jwtToken,
                    loginTaskArgs.accountType,
                    loginTaskArgs.authTokenType,
                )

                // Use password, if provided
                loginTaskArgs.password != null -> dialog.accountCreator.authenticateAndCreateAccount(
                    loginTaskArgs.username,
                    loginTaskArgs.password,
                    loginTaskArgs.accountType,
                    loginTaskArgs.authTokenType,
                )

                // cannot login without password or token
                else -> null
            }
            Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account?.name)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account?.type)
        } catch (e: AccountCreationException) {
            val extra = Bundle()
            // Branches are tried in order and the first match wins. Example: a VtIoException cause
            // with allowLoginWithoutSyncing false skips the network branch and, unless the message
            // matches, ends as ACCOUNT_DETAILS_RETRIEVAL_FAILURE.
            val resultCode = when {
                loginTaskArgs.allowLoginWithoutSyncing
                        && (e.cause is VtIoException || e.cause is TransactionTimeoutException) -> {
                    // Only this branch fills extra, passing the underlying exception's code; every
                    // other result carries an empty Bundle.
                    extra.putInt(
                        "EXTRA_ERROR_CODE",
                        (e.cause as SolnoNiaException).code.value,
                    )
                    ResultCode.HOS_LOGIN_ERROR_NO_NETWORK_CONNECTION
                }

                e.cause is VtAuthenticationException -> {
                    ResultCode.HOS_LOGIN_ERROR_INVALID_USER_ID_OR_PASSWORD
                }

                e.cause is VtTimeoutException -> {
                    ResultCode.HOS_LOGIN_ERROR_TIMEOUT
                }

                // These two cases match English text in the exception message, so rewording that
                // message changes the code chosen.
                e.localizedMessage.contains("Contact your service provider") -> {
                    ResultCode.HOS_LOGIN_ERROR_SETTING_UP_ACCOUNT
                }

                e.localizedMessage.contains("unknown error") -> {
                    ResultCode.HOS_LOGIN_ERROR_UNKNOWN
                }

                else -> {
                    ResultCode.HOS_LOGIN_ERROR_ACCOUNT_DETAILS_RETRIEVAL_FAILURE
                }
            }
            val res = dialog.LoginResult(resultCode, e.message, extra)
            Log.e(TAG, "Error creating account.", e)
            Intent().putExtra("KEY_LOGIN_RESULT", res)
        }
    }
}
