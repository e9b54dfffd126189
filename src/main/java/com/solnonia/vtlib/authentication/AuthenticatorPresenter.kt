/*
 * Drives login for the authenticator screen and reports each outcome to the view. performLogin
 * rejects an account that already has a session while a new account is being added. Otherwise it
 * authenticates and creates the account on the IO dispatcher and, unless told to skip, checks the
 * app version against account properties. It returns the account name and type to the view in an
 * Intent, or turns the failure into a message or dialog. validatePasswordOffline checks
 * credentials locally so the view can log in without sync.
 */
package com.solnonia.vtlib.authentication

import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.exceptions.OutdatedAppException
import com.solnonia.vtlib.exceptions.TransactionTimeoutException
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG

import javax.net.ssl.SSLException

import kotlinx.coroutines.withContext

/**
 * addingNewAccount decides whether an existing session for the same account name blocks login.
 */
class AuthenticatorPresenter(
    private val appContext: Context,
    internal val accountCreator: AccountCreator,
    private val accountGeneral: AccountGeneral,
    private val accountPropertyApiRequest: AccountPropertyApiRequest,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val addingNewAccount: Boolean,
    private val appState: ApplicationState,
    private val authenticatorView: AuthenticatorContract.View,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : AuthenticatorContract.Presenter {

    /**
     * Interface to implement to handle the result of a login attempt.
     */
    interface OnLoginCompleteListener {
        fun onLoginComplete(resultCode: Int, intent: Intent)
    }

    /**
     * Authenticates the account against the server and creates it locally.
     * Errors:
     *  - AccountCreationException
     *      - SSLException: This version of Android is no longer supported. Please update your Android version or use a
     *      newer device and try again.
     *      - VtIoException: offer to log in without sync
     *      - TransactionTimeoutException: offer to log in without sync
     *      - Default: display error message from exception
     *  - OutdatedAppException: Update-able
     *  - Default: account_creator_error_unknown
     */
    override suspend fun performLogin(
        accountName: String,
        password: String,
        accountType: String,
        authTokenType: String,
        proceedWithoutUpdate: Boolean
    ) {
        // The whole attempt runs on the main dispatcher, so every view call made here happens
        // there; only the network work moves to IO.
        withContext(dispatcherProvider.main) {
            val userSession = appState.getUserSessionByAccountName(accountName)

            // When an existing account is re-authenticated rather than added, a matching session
            // does not block login.
            if (userSession != null && addingNewAccount) {
                authenticatorView.showErrorMessage(
                    String.format(
                        appContext.getString(R.string.error_account_already_logged_in),
                        accountName
                    )
                )
            } else {
                // show progress dialog
                authenticatorView.showProgressDialog(true)

                try {
                    // An exception thrown inside this block reaches the catch below after control
                    // returns to the main dispatcher, so the view never sees a half-built result.
                    val intent = withContext(dispatcherProvider.io) {
                        val account =
                            accountCreator.authenticateAndCreateAccount(
                                accountName,
                                password,
                                accountType,
                                authTokenType
                            )

                        // With proceedWithoutUpdate set, the version check is skipped and an
                        // outdated app can still complete login.
                        if (!proceedWithoutUpdate) {
                            validateAppVersion(account)
                        }

                        // These keys have the same values as AccountManager.KEY_ACCOUNT_NAME and
                        // KEY_ACCOUNT_TYPE.
                        Intent()
                            .putExtra("authAccount", account.name)
                            .putExtra("accountType", account.type)
                    }

                    authenticatorView.onLoginComplete(Activity.RESULT_OK, intent)
                } catch (e: Exception) {
                    Log.e(this.TAG, e.message, e)
                    CrashUtils.logToDebugFile(
                        this.TAG,
                        "Error authenticating account.",
                        e
                    )

                    // error occurred
                    if (e is AccountCreationException) {
                        // The cause of the wrapped exception picks the reaction. A version-lookup
                        // failure also arrives here wrapped, so its cause is checked the same way.
                        if (e.cause is SSLException) {
                            authenticatorView.showErrorMessage("This version of Android is no longer supported. Please update your Android version or use a newer device and try again.")
                        } else if (e.cause is VtIoException || e.cause is TransactionTimeoutException) {
                            // For IO and timeout causes, the error code of the cause goes to the
                            // dialog, where the user can choose to continue without sync.
                            authenticatorView.showRequestLoginWithoutSyncDialog(
                                accountName,
                                (e.cause as SolnoNiaException).code.value
                            )
                        } else {
                            authenticatorView.showErrorMessage(e.message ?: "")
                        }
                    } else if (e is OutdatedAppException) {
                        // The flag passed is the inverse of isUnsupportedVersion. A failed minimum
                        // check and a failed recommended check therefore reach the view with
                        // different flags.
                        authenticatorView.showOutdatedAppMessage(
                            e.message ?: "",
                            !e.isUnsupportedVersion
                        )
                    } else {
                        // Any other exception gets the generic message, not its own text.
                        authenticatorView.showErrorMessage(appContext.getString(R.string.account_creator_error_unknown))
                    }
                }

                // dismiss progress dialog
                authenticatorView.showProgressDialog(false)
            }
        }
    }

    /**
     * This runs on the caller's thread and does no dispatcher switch.
     */
    override fun validatePasswordOffline(acctName: String, password: String) {
        val success = accountGeneral.validateUserPasswordOffline(acctName, password)

        if (success) {
            authenticatorView.loginWithoutSync(acctName)
        } else {
            authenticatorView.showErrorMessage(appContext.getString(R.string.login_auth_failure))
        }
    }

    /**
     * Validates the version of the app against the minimum and recommended versions read from the account properties.
     */
    internal suspend fun validateAppVersion(account: Account) {
        var minVersion: String
        var recVersion: String

        // Both lookups share one try block. A network error, a null body or an empty list, which
        // throws on index 0, becomes an AccountCreationException with the original as cause.
        try {
            minVersion = accountPropertyApiRequest.getData(
                account, mapOf(
                    "name" to appContext.getString(
                        R.string.account_prop_app_version_android_minimum
                    )
                )
            ).body!![0].value ?: ""
            recVersion = accountPropertyApiRequest.getData(
                account, mapOf(
                    "name" to appContext.getString(
                        R.string.account_prop_app_version_android_recommended
                    )
                )
            ).body!![0].value ?: ""
        } catch (e: Exception) {
            throw AccountCreationException("Unable to retrieve minimum app version.", e)
        }

        // This installed version name is the right-hand side of both comparisons below.
        val appVersion = VtGlobals.getAppVersionName(appContext)

        // Versions are compared numerically, component by component. An empty minimum (missing
        // property value) never ranks above any version, so it never blocks login.
        if (compareVersions(minVersion, appVersion) > 0) {
            // The second argument is true here and false for the recommended check.
            throw OutdatedAppException(
                String.format(
                    appContext.getString(R.string.error_version_unsupported),
                    appVersion,
                    minVersion
                ), true
            )
        }

        // This is reached only when the minimum check passed. An empty recommended value never
        // triggers it.
        if (compareVersions(recVersion, appVersion) > 0) {
            // build the recommended version message
            val recommendedVersionMessage = accountPropertyUtil.appRecommendedVersionMessage
            val appName = appContext.getString(R.string.app_name)
            // The three placeholders in the configured message are replaced with the app name, the
            // current version and the recommended version.
            val message = recommendedVersionMessage.replace("<eld_app_name>", appName)
                .replace("<app_version_android_current>", appVersion)
                .replace("<app_version_android_recommended>", recVersion)

            throw OutdatedAppException(
                message,
                false
            )
        }
    }

    /**
     * Returns a positive value when a is newer, a negative value when b is newer and zero when
     * they are equal. Each dot-separated part counts only its leading digits, so "4-beta" reads as
     * 4 and "rc1" as 0, and missing parts count as 0. For example, "2.10" against "2.9" gives 10
     * against 9 and is positive, while "1.2" against "1.2.0" gives 0.
     */
    private fun compareVersions(a: String, b: String): Int {
        val x = a.split(".")
        val y = b.split(".")
        for (i in 0 until maxOf(x.size, y.size)) {
            val p = x.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            val q = y.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            if (p != q) return p.compareTo(q)
        }
        return 0
    }

    companion object

}
