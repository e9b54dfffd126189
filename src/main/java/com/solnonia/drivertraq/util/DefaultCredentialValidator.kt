/*
 * Checks a user's password or PIN against credentials stored on the device. For a password, a
 * stored password that doesn't match leads to a server login, and a successful login replaces the
 * stored password. PIN checks compare only against a preference stored under the account's server
 * id and the injected key, with no server fallback.
 */
package com.solnonia.drivertraq.util

import android.util.Log

import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.util.extensions.TAG

class DefaultCredentialValidator(
    private val accountGeneral: AccountGeneral,
    private val devicePrefs: VtDevicePreferences,
    private val pinPrefKey: String,
    private val userPrefsDbHelper: UserPreferenceDbHelper,
    private val serverAuthenticator: SolnoNiaServerAuthenticator
) : CredentialValidator() {

    override suspend fun validatePassword(username: String, password: String): Boolean {

        val account = accountGeneral.getAccountByName(username)
        val localPassword = accountGeneral.getPasswordFromAccount(account)

        // An unknown user, or an account with no stored password, fails before any server call is
        // made.
        if (account == null || localPassword == null) {
            return false
        }

        if (localPassword == password) {
            return true
        }

        try {
            // Any exception thrown here, whether the credentials were rejected or the request
            // failed, counts as a failed check.
            serverAuthenticator.vtLogin(username, password, true)

            // if login is successful with this password, update the local password
            accountGeneral.setPassword(account, password)

            return true
        } catch (e: Exception) {
            // Writing to the debug file only happens in debug mode, while the Log.e call below
            // always runs.
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, "Authentication Failed")
                CrashUtils.logToDebugFile(e)
            }
            Log.e(TAG, "Authentication Failed", e)
            return false
        }
    }

    override suspend fun validatePin(username: String, pin: String): Boolean {
        val account = accountGeneral.getAccountByName(username) ?: return false
        val serverId = accountGeneral.getUserServerIdFromAccount(account)
        val localPin = userPrefsDbHelper.get(serverId, pinPrefKey)?.stringVal

        // A null or blank stored PIN rejects every entry, including an empty one.
        if (localPin.isNullOrBlank()) {
            return false
        } else if (pin == localPin) {
            return true
        } else {
            return false
        }
    }
}
