/*
 * Runs a full sync of all server object types for the account named in the "extra_account" input.
 * It suspends until that sync job finishes. When no account matches the name, it cancels the
 * unique work keyed by that name instead.
 */
package com.solnonia.vtlib.work.workers

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

class SyncWorker constructor(
    appContext: Context,
    private val accountGeneral: AccountGeneral,
    private val syncHelper: SyncHelper,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // A missing key becomes an empty name, which is still passed on to the lookup.
        val accountName = inputData.getString("extra_account").orEmpty()
        val account = accountGeneral.getAccountByName(accountName)

        if (account == null) {
            WorkManager.getInstance(applicationContext).cancelUniqueWork(getUniqueWorkName(accountName))
            Log.e(TAG, "Sync called without an account")
            // Success is returned rather than failure, so WorkManager does not retry a sync that
            // has no account.
            return Result.success()
        } else {
            val syncRequest = syncHelper.createSyncRequest(
                account = account,
                objectType = ServerObjectType.ALL,
                requestType = SyncRequestType.FULL_SYNC
            )

            // Joining keeps the worker running until the sync job completes. Without it, the work
            // would report success while the sync was still in progress.
            syncRequest.job.join()

            return Result.success()
        }
    }

    companion object {
        val TAG: String = SyncWorker::class.java.simpleName
        fun getUniqueWorkName(accountName: String): String = "TASK_PERFORM_SYNC_$accountName"
    }
}
