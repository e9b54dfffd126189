/*
 * Runs background syncs and makes sure that equal requests share one job instead of starting
 * duplicates. sync() holds a lock while it looks for a live SyncContext whose request is equal. If
 * none exists, it takes the next id, builds a lazily started coroutine through syncData, stores it
 * in the map and then starts it. Every per-type sync helper builds a normal-priority request for
 * the session's account and passes it to sync(). Each job has a five-minute limit; a timeout is
 * logged and reported to listeners on the main dispatcher.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account
import android.content.Context
import android.util.Log
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.extensions.TAG
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex

open class SyncHelper(
    context: Context,
    internal val accountGeneral: AccountGeneral,
    private val applicationScope: CoroutineScope,
    internal val dispatcherProvider: CoroutineDispatcherProvider
) {

    enum class SyncPriority {
        SYNC_NORMAL, SYNC_EXPEDITED
    }

    internal val appContext: Context = context.applicationContext
    /**
     * Only changed inside synchronized(lock), so ids rise from 1 and each request gets a distinct
     * id.
     */
    private var requestIdCounter: Long = 0
    private val lock = Any()
    /**
     * Holds only jobs still in flight; entries are removed both by syncData and by the completion
     * handler in sync(), and removing an entry twice does nothing.
     */
    private val requestIdToSyncRequestMap = Collections.synchronizedMap(HashMap<Long, SyncContext>())
    /**
     * Copy-on-write lets notification loops iterate while other threads add or remove listeners,
     * and adding the same listener twice has no effect.
     */
    internal val syncListeners = CopyOnWriteArraySet<SyncListener>()

    fun addSyncListener(listener: SyncListener) {
        syncListeners.add(listener)
    }

    fun removeSyncListener(listener: SyncListener) {
        syncListeners.remove(listener)
    }

    fun sync(syncRequest: SyncRequest): SyncContext {
        synchronized(lock) {
            // A caller whose request equals one still in the map gets the existing context. For
            // example, two syncAll calls for the same session before the first finishes both
            // return requestId 1 and the same job.
            return getSyncContextBySyncRequest(syncRequest) ?: run {
                val newRequestId = ++requestIdCounter
                // The job is launched LAZY so it is in the map, with its completion handler
                // attached, before it can run; this way removal can never come before insertion.
                SyncContext(newRequestId, syncRequest, syncData(newRequestId, syncRequest)).apply {
                    // While the lock is held, requestIdCounter still equals newRequestId.
                    requestIdToSyncRequestMap[requestIdCounter] = this
                    // Runs on normal completion, cancellation or failure, so a finished request
                    // never blocks a later equal request.
                    job.invokeOnCompletion { requestIdToSyncRequestMap.remove(newRequestId) }
                    job.start()
                }
            }
        }
    }

    private fun createSyncRequest(
        userSession: UserSession,
        objectType: ServerObjectType,
        requestType: SyncRequestType
    ) = createSyncRequest(userSession.androidAccount, objectType, requestType)

    fun createSyncRequest(
        account: Account,
        objectType: ServerObjectType,
        requestType: SyncRequestType
    ): SyncContext {
        val syncRequest = SyncRequest.Builder()
            .setServerObjectType(objectType)
            .setAccount(account)
            .setSyncRequestType(requestType)
            .setSyncPriority(SyncPriority.SYNC_NORMAL)
            .build()

        return sync(syncRequest)
    }

    fun syncAll(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.ALL, requestType)

    fun syncAssets(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.ASSET, requestType)

    fun syncDriverCalc(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.DRIVER_CALC, requestType)

    fun syncDriverDaily(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.DRIVER_DAILY, requestType)

    fun syncDriverDailyDocument(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.DRIVER_DAILY_DOCUMENT, requestType)

    fun syncDriverHistory(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.DRIVER_HISTORY, requestType)

    fun syncDvirs(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.DVIR, requestType)

    fun syncEldMalfunction(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.ELD_MALFUNCTION, requestType)

    fun syncDvirFormTemplates(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.DVIR_FORM_TEMPLATE, requestType)

    fun syncJobSites(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.JOB_SITE, requestType)

    /**
     * Builds the request with the two-argument builder and reports pending only if it equals a
     * request in flight; whether fields such as request type count depends on SyncRequest
     * equality.
     */
    fun isJobSitesSyncPending(userSession: UserSession): Boolean =
        isSyncPending(SyncRequest.Builder(userSession.androidAccount, ServerObjectType.JOB_SITE).build())

    fun syncUsers(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.USER, requestType)

    fun syncAccountProperties(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.ACCOUNT_PROPERTY, requestType)

    fun syncUserPreference(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.USER_PREFERENCE, requestType)

    fun syncWorkOrders(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.WORK_ORDER, requestType)

    fun isWorkOrderSyncPending(userSession: UserSession): Boolean {
        val syncRequest = SyncRequest.Builder(userSession.androidAccount, ServerObjectType.WORK_ORDER).build()
        return isSyncPending(syncRequest)
    }

    fun syncVbusData(requestType: SyncRequestType, userSession: UserSession): SyncContext =
        createSyncRequest(userSession, ServerObjectType.VBUS_DATA, requestType)

    private fun syncData(requestId: Long, syncRequest: SyncRequest): Job {
        return applicationScope.launch(dispatcherProvider.io, CoroutineStart.LAZY) {
            // withTimeoutOrNull cancels the block after 300,000 ms and yields null in that case.
            val result = withTimeoutOrNull(
                SYNC_TIMEOUT_IN_PROGRESS.millis,
                SyncHelperSyncDataResultClosure1x1(this@SyncHelper, syncRequest, requestId)
            )

            // The entry is removed before listeners hear of a timeout, so a listener that sends
            // the same request again starts a new job instead of getting this one.
            requestIdToSyncRequestMap.remove(requestId)

            // A null result means the sync timed out
            result ?: notifyObserversSyncTimeout(requestId, syncRequest)
        }
    }

    /**
     * Notifies on the main dispatcher, so listeners may touch UI-bound state; the caller suspends
     * until every listener returns.
     */
    internal suspend fun notifyObserversSyncCancelled(requestId: Long, request: SyncRequest) {
        withContext(dispatcherProvider.main) {
            syncListeners.forEach { l -> l.onSyncCancelled(requestId, request.serverObjectType) }
        }
    }

    /**
     * Logs first on the calling IO dispatcher, then switches to main to notify.
     */
    private suspend fun notifyObserversSyncTimeout(requestId: Long, request: SyncRequest) {
        val message = String.format(
            "Sync cancelled due to timeout. RequestId: %s, Account: %s, ObjectType: %s",
            requestId,
            request.account.name,
            request.serverObjectType.servName
        )
        Log.e(TAG, message)
        CrashUtils.logToDebugFile(TAG, message)

        withContext(dispatcherProvider.main) {
            syncListeners.forEach { l -> l.onSyncTimeout(requestId, request.serverObjectType) }
        }
    }

    private fun getSyncContextBySyncRequest(syncRequest: SyncRequest): SyncContext? {
        // A synchronizedMap does not guard iteration, so the loop holds the map's own monitor to
        // avoid a ConcurrentModificationException while completion handlers remove entries.
        synchronized(requestIdToSyncRequestMap) {
            for ((_, value) in requestIdToSyncRequestMap) {
                if (value.syncRequest == syncRequest) return value
            }
        }

        return null
    }

    private fun isSyncPending(syncRequest: SyncRequest): Boolean = getSyncContextBySyncRequest(syncRequest) != null

    /**
     * Equality of two contexts includes the job, so contexts for equal requests are equal only if
     * they share the job.
     */
    data class SyncContext(val requestId: Long, val syncRequest: SyncRequest, val job: Job)

    companion object {
        /**
         * These mutexes sit in the companion object, so one pair is shared by every SyncHelper
         * instance in the process.
         */
        internal val mainSyncMutex = Mutex()
        internal val unidentifiedDriverSyncMutex = Mutex()

        /**
         * Applied to each job in syncData, counted from the moment the job starts to run.
         */
        private val SYNC_TIMEOUT_IN_PROGRESS = 5.minutes
    }
}
