/*
 * Caches driver statuses per user through a DAO and uploads them to the server in batches.
 * processDriverStatusUpdates launches a closure on the IO dispatcher.
 * processStatusCachingAndSendToServer decides from the time since the newest stored row whether to
 * insert the new status, then calls sendDriverStatusToServer. That method holds a mutex while it
 * trims old rows, sends chunks and deletes each handled chunk. A content observer keeps cacheSize
 * in step with account properties, and a connectivity receiver launches one IO job per user
 * session once the network is back. Both listeners are registered in init, so constructing the
 * object registers them.
 */
package com.solnonia.vtlib.services.service_driver_status

import android.accounts.Account
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.api.DriverStatusApiRequest
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

open class DriverStatusSender(
    context: Context,
    private val applicationScope: CoroutineScope,
    internal val acctPropUtil: AccountPropertyUtil,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val driverStatusApiRequest: DriverStatusApiRequest,
    internal val devicePrefs: VtDevicePreferences,
    internal val assetDbHelper: AssetDbHelper,
    private val networkUtils: NetworkUtils,
    private val driverStatusDao: DriverStatusDao,
    internal val userDbHelper: UserDbHelper,
    internal val integrationPointsPublisher: IntegrationPointsPublisher,
    internal val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    internal val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {
    internal val appContext: Context = context.applicationContext
    /**
     * The minimum gap between cached statuses, 300000 ms, compared against event-time differences
     * in processStatusCachingAndSendToServer.
     */
    private val fiveMinuteWaitDuration = 5.minutes.millis

    /**
     * Serializes sendDriverStatusToServer, so the receiver's jobs and the update path never read,
     * send and delete the same rows at the same time.
     */
    private val syncMutex = Mutex()
    private val batchSize = 20
    /**
     * Read at construction and reread by the observer whenever account properties change; it
     * bounds both the insert and the fetch size.
     */
    private var cacheSize: Int

    private val networkStatusBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action
            // Acts only on connectivity broadcasts that arrive while the network reports as
            // available, so a lost connection starts no jobs.
            if (action != null && action == ConnectivityManager.CONNECTIVITY_ACTION && networkUtils.isNetworkAvailable()) {
                for (userSession: UserSession in VtApplication.getApplicationState(appContext).allUserSessions) {
                    applicationScope.launch(
                        dispatcherProvider.io,
                        block = DriverStatusSenderNetworkStatusBroadcastReceiverOnReceiveClosure1x1(this@DriverStatusSender, userSession)
                    )
                }
            }
        }
    }

    /**
     * The main-looper Handler makes onChange run on the main thread, while cacheSize is read from
     * IO coroutines.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            // Forwards the single-argument callback so that both overloads refresh cacheSize in
            // the same way.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            cacheSize = acctPropUtil.getDriverStatusCacheSize()
        }
    }

    init {
        cacheSize = acctPropUtil.getDriverStatusCacheSize()
        with(context) {
            // With notifyForDescendants set to false, only changes reported for this exact URI
            // reach the observer.
            contentResolver.registerContentObserver(VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer)
            registerReceiver(networkStatusBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    internal suspend fun sendDriverStatusToServer(account: Account, userServerId: Long) {
        syncMutex.withLock {
            if (networkUtils.isNetworkAvailable()) {
                // Fetch the latest cacheSize + 1 statuses
                val statusesToSend = driverStatusDao.getLatestByUserServerIdAndCount(userServerId, cacheSize + 1)
                // For an empty result this is null, and null is passed on. With cacheSize 5, up to
                // 6 rows are fetched, and rows before the first fetched eventTime are removed.
                val oldestEventTime = statusesToSend.getOrNull(0)?.eventTime
                driverStatusDao.deleteStatusesBeforeTime(oldestEventTime, userServerId)
                // With 21 fetched rows and batchSize 20, this sends a chunk of 20 and then a chunk
                // of 1.
                for (driverStatusChunk in statusesToSend.chunked(batchSize)) {
                    try {
                        driverStatusApiRequest.create(account, driverStatusChunk.toMutableList())
                        // A chunk is deleted only after create returns, so a failed upload keeps
                        // it in storage.
                        deleteBatch(driverStatusChunk)
                    } catch (e: Exception) {
                        Log.e(TAG, "Error sending DriverStatus", e)
                        // After a parse, access or execution error the chunk is dropped and the
                        // loop moves on. Any other exception returns from the lock block, which
                        // releases the mutex and keeps this chunk and all later chunks for the
                        // next call.
                        when (e) {
                            is VtParseException, is AccessDeniedException, is VtRequestExecutionException -> {
                                // Delete the batch so it is not retried after one of these errors
                                deleteBatch(driverStatusChunk)
                            }

                            else -> return
                        }
                    }
                }
            }
        }
    }

    fun processDriverStatusUpdates(userSessions: Set<UserSession>, sendToSolnonia: Boolean, forceCache: Boolean = false) {
        Log.d(TAG, "processDriverStatusUpdates send to Solnonia? $sendToSolnonia")
        // Writes to the debug file only in debug mode and only when sending is requested.
        if (devicePrefs.isDebugMode && sendToSolnonia) CrashUtils.logToDebugFile(TAG, "Sending driver status")
        applicationScope.launch(
            dispatcherProvider.io,
            block = DriverStatusSenderProcessDriverStatusUpdatesClosure(userSessions, this, sendToSolnonia, forceCache)
        )
    }

    internal suspend fun processStatusCachingAndSendToServer(account: Account, status: DriverStatus, forceCache: Boolean) {
        val statusesToBeCached = driverStatusDao.getLatestByUserServerIdAndCount(status.userServerId, 1)
        // A null value here means this user has no stored status yet.
        val topStatusInCache = statusesToBeCached.firstOrNull()
        if (topStatusInCache == null) {
            driverStatusDao.insertNewDriverStatus(status, cacheSize)
        } else {
            // Example: a gap of 6 minutes (360000 ms) exceeds 300000, so the status is inserted. A
            // gap of 4 minutes is skipped unless forceCache is set.
            val differenceInMillis = status.eventTime.minus(topStatusInCache.eventTime.millis).millis
            if (differenceInMillis > fiveMinuteWaitDuration || forceCache) {
                driverStatusDao.insertNewDriverStatus(status, cacheSize)
            }
        }
        // Runs even when no row was inserted, so rows still waiting from earlier calls are
        // retried.
        sendDriverStatusToServer(account, status.userServerId)
    }

    /**
     * Delete all [items] from the database
     */
    private suspend fun deleteBatch(items: List<DriverStatus>) {
        val effectedRows = driverStatusDao.deleteBatch(items)
        Log.v(TAG, "$effectedRows driver statuses deleted")
    }
}
