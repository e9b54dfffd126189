/*
 * WorkManager calls createWorker with a worker's class name, and the factory builds that worker
 * with the dependencies injected through the constructor. The companion functions enqueue the
 * matching requests. Each request is created from a worker class that has a branch in
 * createWorker. Every scheduled task uses a unique work name with KEEP, so calling a schedule
 * function again leaves already enqueued work in place instead of duplicating or restarting it.
 */
package com.solnonia.vtlib.work

import android.accounts.AccountManager
import android.content.Context

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.MessagingTokenApiRequest
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.work.workers.CacheWebPagesWorker
import com.solnonia.vtlib.work.workers.DeleteOldFilesWorker
import com.solnonia.vtlib.work.workers.FcmRegistrationWorker
import com.solnonia.vtlib.work.workers.RemoveAccountTask
import com.solnonia.vtlib.work.workers.RemoveOldAccountsWorker
import com.solnonia.vtlib.work.workers.SyncWorker
import com.solnonia.vtlib.work.workers.VbusDataTableCleanerWorker

import java.util.concurrent.TimeUnit

class VtWorkerFactory(
    private val accountGeneral: AccountGeneral,
    private val accountManager: AccountManager,
    private val devicePrefs: VtDevicePreferences,
    private val messagingTokenApiRequest: MessagingTokenApiRequest,
    private val myUserApiRequest: MyUserApiRequest,
    private val syncHelper: SyncHelper,
    private val removeAccountTask: RemoveAccountTask,
    private val vbusDataDbHelper: VbusDataDbHelper,
    private val webPageCacheInfoDao: WebPageCacheInfoDao,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : WorkerFactory() {

    /**
     * The when compares fully qualified class names, so a worker that is renamed or moved still
     * matches because its branch uses ::class.java.name.
     */
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {

        // Assigned exactly once in every when branch, so it can stay a val.
        val worker: ListenableWorker?

        when (workerClassName) {
            CacheWebPagesWorker::class.java.name -> {
                worker = CacheWebPagesWorker(
                    appContext,
                    workerParameters,
                    webPageCacheInfoDao,
                    dispatcherProvider
                )
            }
            DeleteOldFilesWorker::class.java.name -> worker = DeleteOldFilesWorker(
                appContext,
                workerParameters
            )
            FcmRegistrationWorker::class.java.name -> worker = FcmRegistrationWorker(
                appContext,
                workerParameters,
                accountGeneral,
                accountManager,
                messagingTokenApiRequest,
                devicePrefs.gcmRegistrationId,
                dispatcherProvider
            )
            RemoveOldAccountsWorker::class.java.name -> worker = RemoveOldAccountsWorker(
                appContext,
                workerParameters,
                accountGeneral,
                myUserApiRequest,
                removeAccountTask,
                appContext.resources.getInteger(R.integer.num_days_keep_inactive_account),
                appContext.getString(R.string.account_type),
                dispatcherProvider
            )
            SyncWorker::class.java.name -> worker = SyncWorker(
                appContext,
                accountGeneral,
                syncHelper,
                workerParameters
            )
            VbusDataTableCleanerWorker::class.java.name -> worker =
                VbusDataTableCleanerWorker(appContext, vbusDataDbHelper, workerParameters)
            else -> worker = null
        }

        return worker
    }


    companion object {
        /**
         * schedulePeriodicFullSync stores the account name in the request's input data under this
         * key.
         */
        private const val KEY_ARG_ACCOUNT_NAME = "extra_account"
        /**
         * Each TASK_ constant serves as both the tag and the unique work name of its request.
         */
        private const val TASK_GCM_REGISTRATION = "TASK_GCM_REGISTRATION"
        private const val TASK_REMOVE_OLD_ACCOUNTS = "TASK_REMOVE_OLD_ACCOUNTS"
        private const val TASK_DELETE_OLD_FILES = "TASK_DELETE_OLD_FILES"
        private const val TASK_VBUS_DATA_TABLE_CLEANER = "TASK_VBUS_DATA_TABLE_CLEANER"
        private const val TASK_CACHE_WEB_PAGES_IMMEDIATE = "TASK_CACHE_WEB_PAGES_IMMEDIATE"
        private const val TASK_CACHE_WEB_PAGES_INTERVAL = "TASK_CACHE_WEB_PAGES_INTERVAL"

        fun scheduleFcmRegistrationTask(appContext: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val task = OneTimeWorkRequest.Builder(FcmRegistrationWorker::class.java)
                .addTag(TASK_GCM_REGISTRATION)
                .setConstraints(constraints)
                .build()

            // With KEEP, an enqueued or running request under this name makes the new one a no-op,
            // so registration is not queued twice.
            WorkManager.getInstance(appContext).enqueueUniqueWork(
                TASK_GCM_REGISTRATION,
                ExistingWorkPolicy.KEEP,
                task
            )
        }

        fun scheduleCacheWebPagesNow(appContext: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val task = OneTimeWorkRequest.Builder(CacheWebPagesWorker::class.java)
                .addTag(TASK_CACHE_WEB_PAGES_IMMEDIATE)
                .setConstraints(constraints)
                .build()

            // The one-time cache request has its own unique name, separate from the periodic one,
            // so an immediate run and the daily schedule do not replace each other.
            WorkManager.getInstance(appContext).enqueueUniqueWork(
                TASK_CACHE_WEB_PAGES_IMMEDIATE,
                ExistingWorkPolicy.KEEP,
                task
            )
        }

        /**
         * The unique name is derived per account, so each account keeps its own 12-hour sync and
         * accounts never replace each other's schedule.
         */
        fun schedulePeriodicFullSync(appContext: Context, accountName: String) {
            val workInputData = Data.Builder()
                .put(KEY_ARG_ACCOUNT_NAME, accountName)
                .build()

            val uniqueWorkName = SyncWorker.getUniqueWorkName(accountName)

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // No flex window is given, so the run may happen anywhere in each 12-hour period, and
            // only while the network is connected.
            val request = PeriodicWorkRequest.Builder(
                SyncWorker::class.java,
                12, TimeUnit.HOURS
            )
                .addTag(uniqueWorkName)
                .setInitialDelay(12, TimeUnit.HOURS)
                .setInputData(workInputData)
                .setConstraints(constraints)
                .build()

            WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(
                uniqueWorkName,
                ExistingPeriodicWorkPolicy.KEEP,
                request
            )
        }

        fun scheduleRemoveOldAccountsTask(appContext: Context) {
            // With a 24-hour interval and a 1-hour flex, the run may only happen in the last hour
            // of each period. From a start at 00:00, it falls between 23:00 and 24:00. This
            // request sets no network constraint.
            val task = PeriodicWorkRequest.Builder(
                RemoveOldAccountsWorker::class.java,
                24, TimeUnit.HOURS,
                1, TimeUnit.HOURS
            ).addTag(TASK_REMOVE_OLD_ACCOUNTS)
                .build()

            WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(
                TASK_REMOVE_OLD_ACCOUNTS,
                ExistingPeriodicWorkPolicy.KEEP,
                task
            )
        }

        fun scheduleCacheWebPagesInterval(appContext: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // The periodic web-page cache uses the same 24-hour period with a 1-hour flex. It also
            // requires a connected network, so a window without connectivity delays the run until
            // a network is available.
            val task = PeriodicWorkRequest.Builder(
                CacheWebPagesWorker::class.java,
                24, TimeUnit.HOURS,
                1, TimeUnit.HOURS
            ).addTag(TASK_CACHE_WEB_PAGES_INTERVAL)
                .setConstraints(constraints)
                .build()

            WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(
                TASK_CACHE_WEB_PAGES_INTERVAL,
                ExistingPeriodicWorkPolicy.KEEP,
                task
            )
        }

        fun scheduleDeleteOldFilesTask(appContext: Context) {
            // The same 24-hour, 1-hour-flex schedule with no constraints, so file cleanup can run
            // offline.
            val task = PeriodicWorkRequest.Builder(
                DeleteOldFilesWorker::class.java,
                24, TimeUnit.HOURS,
                1, TimeUnit.HOURS
            ).addTag(TASK_DELETE_OLD_FILES)
                .build()

            WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(
                TASK_DELETE_OLD_FILES,
                ExistingPeriodicWorkPolicy.KEEP,
                task
            )
        }

        fun scheduleVbusDataTableCleaner(appContext: Context) {
            // The same 24-hour, 1-hour-flex schedule with no constraints, so the table cleaner
            // runs regardless of network state.
            val task = PeriodicWorkRequest.Builder(
                VbusDataTableCleanerWorker::class.java,
                24, TimeUnit.HOURS,
                1, TimeUnit.HOURS
            ).addTag(TASK_VBUS_DATA_TABLE_CLEANER)
                .build()

            WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(
                TASK_VBUS_DATA_TABLE_CLEANER,
                ExistingPeriodicWorkPolicy.KEEP,
                task
            )
        }
    }
}
