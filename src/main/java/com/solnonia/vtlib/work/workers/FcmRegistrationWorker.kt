/*
 * Registers the current messaging token with the backend for each app account whose stored token
 * differs from it. doWork runs on the IO dispatcher, and an empty token ends with success and no
 * calls. After a successful send, the token is saved in that account's user data under
 * KEY_GCM_REGISTRATION_ID, so later runs skip accounts that already hold it. If any send fails the
 * job returns retry, and the next attempt sends only to accounts still lacking the token.
 */
package com.solnonia.vtlib.work.workers

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.solnonia.vtlib.api.MessagingTokenApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.MessagingToken
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.withContext

class FcmRegistrationWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val accountGeneral: AccountGeneral,
    private val accountManager: AccountManager,
    private val messagingTokenApiRequest: MessagingTokenApiRequest,
    private val token: String,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result = withContext(dispatcherProvider.io) {
        if (TextUtils.isEmpty(token)) {
            return@withContext Result.success()
        }

        var success = true

        val accounts = accountGeneral.vtAccounts
        for (account in accounts) {
            val storedToken = accountManager.getUserData(account, KEY_GCM_REGISTRATION_ID)

            if (token != storedToken) {
                val registered = sendRegistrationIdToBackend(account)
                if (registered) {
                    // Remember the token registered for this account.
                    accountManager.setUserData(account, KEY_GCM_REGISTRATION_ID, token)
                } else {
                    // The loop keeps going so the remaining accounts still get registered, and a
                    // single failure is enough to make the whole result retry.
                    success = false
                }
            }
        }

        if (success) Result.success() else Result.retry()
    }

    private suspend fun sendRegistrationIdToBackend(account: Account): Boolean {
        Log.d(getTAG(), String.format("Sending GCM token '%s' for account '%s': ", token, account.name))
        return try {
            // get user server id from account
            val userId = accountGeneral.getUserServerIdFromAccount(account)
            val messagingToken = MessagingToken(token, "gcm", userId)
            messagingTokenApiRequest.create(account, messagingToken)
            true
        } catch (e: Exception) {
            // Any exception, including one from the user id lookup, is turned into false rather
            // than rethrown, so doWork answers with retry instead of crashing.
            Log.e(getTAG(), "Error registering GCM token with SolnoNia server:", e)
            false
        }
    }

    companion object {

        private const val KEY_GCM_REGISTRATION_ID = "GCM_REGISTRATION_ID"
    }

}
