/*
 * Removes stored accounts that have been inactive too long or whose server-side user id no longer
 * matches the one stored on the device. doWork walks accountGeneral.vtAccounts on the io
 * dispatcher and checks the stored logout time first. Only accounts that pass that check go on to
 * detectUserIdChanged, which refreshes the token and asks the user API for the current user. Each
 * account flagged by either check is passed to removeAccountTask.
 */
package com.solnonia.vtlib.work.workers

import android.accounts.Account
import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider

import kotlinx.coroutines.withContext

class RemoveOldAccountsWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val accountGeneral: AccountGeneral,
    private val myUserApiRequest: MyUserApiRequest,
    private val removeAccountTask: RemoveAccountTask,
    daysInactive: Int,
    private val accountType: String,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : CoroutineWorker(appContext, workerParams) {

    /**
     * The cutoff is fixed once, when the worker is built. With daysInactive = 30 it is now minus
     * 30 days.
     */
    private val maxAllowedInactiveDate = RDateTime.now().minusDays(daysInactive)
    private val accountManager = accountGeneral.accountManager

    override suspend fun doWork(): Result = withContext(dispatcherProvider.io) {
        for (oldAccount in accountGeneral.vtAccounts) {
            val lastLogoutTime = accountManager.getUserData(oldAccount, "LAST_LOGOUT_TIME")

            // Accounts with no LAST_LOGOUT_TIME, and unidentified driver accounts, never count as
            // inactive. Otherwise the stored value is read as a number and the account is removed
            // when the cutoff lies after it.
            val removeBecauseInactive = lastLogoutTime != null
                    && !accountGeneral.isUnidentifiedDriverAccount(oldAccount)
                    && maxAllowedInactiveDate.isAfter(lastLogoutTime.toLong())

            // Because || short-circuits, the network check runs only for accounts not already
            // flagged as inactive.
            if (removeBecauseInactive || detectUserIdChanged(oldAccount)) {
                removeAccountTask.executeTask(oldAccount)
            }
        }

        // Success is reported whether or not any account was removed.
        return@withContext Result.success()
    }

    /**
     * Returns true only when the first user returned by the server has a serverId different from
     * the stored USER_ID. An empty or null body, or any exception, gives false, so the account is
     * kept.
     */
    private suspend fun detectUserIdChanged(oldAccount: Account): Boolean {
        return try {
            // Refresh the auth token before asking the server for the current user.
            val authToken = accountManager.peekAuthToken(oldAccount, "Full access")
            accountManager.invalidateAuthToken(accountType, authToken)
            accountManager.blockingGetAuthToken(oldAccount, "Full access", true)
            // If USER_ID is missing or not a number, this throws. The catch below turns that into
            // false.
            val userIdFromDb = accountGeneral.accountManager.getUserData(oldAccount, "USER_ID").toLong()

            myUserApiRequest
                .getData(oldAccount, emptyMap())
                .body
                ?.takeIf { it.isNotEmpty() }
                ?.get(0)
                ?.let { it.serverId != userIdFromDb } ?: false
        } catch (e: Exception) {
            Log.e(TAG, "Error getting user details.", e)
            false
        }
    }

    private companion object {
        private val TAG: String = RemoveOldAccountsWorker::class.java.simpleName
    }
}
