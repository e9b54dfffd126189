/*
 * Acts as the Android account authenticator for this app's accounts and hands session tokens to
 * AccountManager callers. The dependencies are injected in the init block, before any callback
 * uses them. getAuthToken first returns a cached token. Otherwise it logs in again through the
 * server authenticator with the stored password, then stores the new token and the extra session
 * values on the account. If the login is rejected, it returns an intent that opens the login
 * screen. addAccount always goes straight to that screen, and removal is refused for the
 * unidentified-driver account unless an override flag is set.
 */
package com.solnonia.vtlib.authentication.authenticator

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.util.UnidentifiedDriverUtil
import com.solnonia.vtlib.util.extensions.getTAG

import java.io.IOException
import javax.inject.Inject

import kotlinx.coroutines.runBlocking

class SolnoNiaAuthenticator(private val context: Context) :
    AbstractAccountAuthenticator(context) {

    @Inject
    internal lateinit var accountManager: AccountManager

    @Inject
    internal lateinit var solnoNiaServerAuthenticator: SolnoNiaServerAuthenticator

    @Inject
    internal lateinit var accountGeneral: AccountGeneral

    @Inject
    internal lateinit var appState: ApplicationState

    init {
        VtApplication.getInstance().appComponent
            .authenticationComponent()
            .build()
            .inject(this)
    }

    /**
     * Refuses removal of the unidentified driver account unless the account
     * has ALLOW_DELETION_OVERRIDE set to "true".
     */
    override fun getAccountRemovalAllowed(response: AccountAuthenticatorResponse, account: Account): Bundle {
        // Both user-data values are compared with the literal "true", so a missing value counts as
        // false, and an account without IS_UNIDENTIFIED_DRIVER always falls through to the default
        // rule.
        if ("true" != accountManager.getUserData(account, "ALLOW_DELETION_OVERRIDE") && "true" == accountManager.getUserData(account, "IS_UNIDENTIFIED_DRIVER")) {
            val bundle = Bundle()
            // "booleanResult" is the value of AccountManager.KEY_BOOLEAN_RESULT, so callers read
            // this as a refusal.
            bundle.putBoolean("booleanResult", false)
            bundle.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION)
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "The unidentified driver account cannot be deleted.")
            return bundle
        }
        // Every other account gets the base class's answer.
        return super.getAccountRemovalAllowed(response, account)
    }


    override fun addAccount(response: AccountAuthenticatorResponse, accountType: String, authTokenType: String?, requiredFeatures: Array<String>?, options: Bundle?): Bundle? {
        Log.d(getTAG(), "> addAccount")
        // A null account name marks the intent as adding a new account, and the options are
        // forwarded so a co-driver flag reaches the activity.
        return getAuthenticateAccountBundle(response, accountType, null, authTokenType, options)
    }


    override fun getAuthToken(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle {
        Log.d(getTAG(), "> getAuthToken")

        // Only these two token types are served; any other type gets a bundle holding nothing but
        // an error message.
        if ((authTokenType != "DriverTraq") && (authTokenType != "Full access")) {
            val result = Bundle()
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType")
            return result
        }

        // peekAuthToken reads AccountManager's cache without contacting the server; the
        // setAuthToken call below fills that cache, so later calls skip the login.
        var authToken = accountManager.peekAuthToken(account, authTokenType)

        if (authToken != null) {
            Log.d(getTAG(), "> peekAuthToken returned a cached token")

            return getAccountTokenBundle(account, authToken)
        }

        var errorMessage: String? = "Authentication Failed. Check your network connection."
        try {
            Log.d(getTAG(), "> re-authenticating")
            // This blocks the calling thread until the network login finishes.
            authToken = reAuthenticateAccount(account)

            // A null or empty token counts as a failure and falls through to the error bundle with
            // the unknown-error message.
            if (authToken != null && authToken.isNotEmpty()) {
                accountManager.setAuthToken(account, authTokenType, authToken)

                return getAccountTokenBundle(account, authToken)
            } else {
                Log.e(getTAG(), "Authentication Succeeded with missing Session Token")
                errorMessage = "An unknown error occurred while renewing the token."
            }

        } catch (e: VtIoException) {
            // A VtIoException is not turned into an error bundle; it escapes to the caller wrapped
            // in AccountCreationException.
            throw AccountCreationException("Authentication Failed. Check your network connection.", e)
        } catch (e: IOException) {
            errorMessage = "Authentication Failed. Check your network connection."
            Log.e(getTAG(), errorMessage, e)
        } catch (e: VtAuthenticationException) {
            // A rejected login returns the login intent with this account's name, so the user can
            // enter credentials again for the same account.
            return getAuthenticateAccountBundle(response, account.type, account.name, authTokenType)
        } catch (e: Exception) {
            errorMessage = "An unknown error occurred while renewing the token."
            Log.e(getTAG(), errorMessage, e)
        }

        // Reached only on failure; errorMessage holds the text set by whichever branch ran last.
        val result = Bundle()
        result.putString(AccountManager.KEY_ERROR_MESSAGE, errorMessage)
        return result
    }

    override fun getAuthTokenLabel(authTokenType: String): String {
        // Unknown types get a label built from the type itself, for example "X" becomes "X
        // (Label)".
        return when (authTokenType) {
            "Full access" -> "Full access to an Orvane account"
            "DriverTraq" -> "DriverTraq SolnoNia Account"
            else -> "$authTokenType (Label)"
        }
    }

    /**
     * Not implemented.
     */
    override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle? {
        return null
    }


    /**
     * Not implemented.
     */
    override fun updateCredentials(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle? {
        return null
    }

    /**
     * Not implemented.
     */
    override fun confirmCredentials(response: AccountAuthenticatorResponse, account: Account, options: Bundle): Bundle? {
        return null
    }

    override fun hasFeatures(response: AccountAuthenticatorResponse, account: Account, features: Array<String>): Bundle {
        // Always answers false (no) for any feature query.
        val result = Bundle()
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)
        return result
    }

    /**
     * Gets bundle with parameters required by a logged user
     *
     * @param account - `Account` instance
     * @param authToken - authorization token
     * @return A [Bundle] with account parameters
     */
    private fun getAccountTokenBundle(account: Account, authToken: String): Bundle {
        val result = Bundle()
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
        // Name, type and token together form the success result AccountManager expects from
        // getAuthToken.
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken)
        return result
    }

    /**
     * Gets parameters required to start authentication Activity
     *
     * @param response - Response object to pass to and from the authenticator.
     * @param accountType - The account type.
     * @param accountName - The account name, or null when a new account is being added
     * @param authTokenType - The type of authToken.
     * @param options - optional bundle from which IS_ADDING_CODRIVER is read.
     * @return A [Bundle] to launch an Activity which does authentication process
     */
    private fun getAuthenticateAccountBundle(response: AccountAuthenticatorResponse, accountType: String, accountName: String?, authTokenType: String?, options: Bundle? = null): Bundle {
        val intent = Intent(context, AuthenticatorActivity::class.java)
        // The co-driver flag is false both when options is null and when the key is absent.
        intent.putExtra("IS_ADDING_CODRIVER", options?.getBoolean("IS_ADDING_CODRIVER", false) ?: false)
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
        intent.putExtra("ACCOUNT_TYPE", accountType)
        intent.putExtra("AUTH_TYPE", authTokenType)
        // ACCOUNT_NAME and IS_ADDING_ACCOUNT are never both set: a name means logging in again to
        // an existing account, and no name means creating a new one.
        if (accountName != null) {
            intent.putExtra("ACCOUNT_NAME", accountName)
        } else {
            intent.putExtra("IS_ADDING_ACCOUNT", true)
        }

        val bundle = Bundle()
        // Returning KEY_INTENT instead of a token tells AccountManager to pass this intent to the
        // caller to start.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent)

        return bundle
    }

    @Throws(IOException::class)
    private fun reAuthenticateAccount(account: Account): String? {
        // A missing stored password becomes an empty string, so vtLogin still receives a non-null
        // value.
        var password = accountManager.getPassword(account) ?: ""

        try {
            val userSession = appState.getUserSessionByAccountName(account.name)
            // The device identifier is sent only when a session exists for this account name and
            // that session is not an unidentified-driver session.
            val sendDeviceIdentifier = userSession != null && !userSession.isUnidentifiedDriver

            // runBlocking bridges the suspend login into this synchronous callback and holds the
            // thread until it returns.
            val sessionTokens =  runBlocking { solnoNiaServerAuthenticator.vtLogin(account.name, password, sendDeviceIdentifier) }
            accountManager.setUserData(account, "LOAD_BALANCER_SESSION_TOKEN", sessionTokens.loadBalancerToken)
            accountManager.setUserData(account, "GENERIC_COOKIES_TOKEN", sessionTokens.genericCookiesToken)

            // Only the app session token is returned; the other two tokens are stored as user data
            // on the account.
            return sessionTokens.appSessionToken

        } catch (e: VtAuthenticationException) {
            // For unidentified-driver accounts, a rejected stored password is replaced by one
            // regenerated from ACCOUNT_ID plus the fixed email domain, salted with the stored
            // UUID. The login is then retried once without the device identifier.
            if (accountGeneral.isUnidentifiedDriverAccount(account)) {
                val accountId = accountManager.getUserData(account, "ACCOUNT_ID")
                val passwordSalt = accountManager.getUserData(account, "UUID")
                password = UnidentifiedDriverUtil.getUnidentifiedDriverPassword(accountId + '@'.toString() + UnidentifiedDriverUtil.UNIDENTIFIED_DRIVER_EMAIL_DOMAIN, passwordSalt)

                val sessionTokens =  runBlocking { solnoNiaServerAuthenticator.vtLogin(account.name, password, false) }
                // The regenerated password and tokens are saved only if the retry produced a
                // non-empty token, so a failed retry leaves the stored password unchanged. An
                // empty token is still returned, and getAuthToken treats it as a failure.
                if (!TextUtils.isEmpty(sessionTokens.appSessionToken)) {
                    accountManager.setPassword(account, password)
                    accountManager.setUserData(account, "LOAD_BALANCER_SESSION_TOKEN", sessionTokens.loadBalancerToken)
                    accountManager.setUserData(account, "GENERIC_COOKIES_TOKEN", sessionTokens.genericCookiesToken)
                }
                return sessionTokens.appSessionToken
            } else {
                // Other accounts rethrow the rejection, which getAuthToken turns into the login
                // intent.
                throw e
            }
        }
    }
}
