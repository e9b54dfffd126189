/*
 * Runs one sync request as a suspend function object that is invoked with a coroutine scope. It
 * resolves the account's server user id, builds a Sync for it, and runs performSync while holding
 * one of two mutexes shared through SyncHelper. A NumberFormatException or IllegalStateException
 * is logged and reported to observers as a cancellation instead of being thrown. Other exceptions
 * propagate, and every run that ends normally returns true.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.util.Log

import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.work.workers.SyncWorker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/**
 * Because it implements suspend (CoroutineScope) -> Boolean, an instance can be passed wherever
 * such a lambda is expected, with the request and id fixed at construction.
 */
internal class SyncHelperSyncDataResultClosure1x1(
    private val syncHelper: SyncHelper,
    private val request: SyncRequest,
    private val requestId: Long,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        try {
            // get user id from account
            val userServerId: Long =
                syncHelper.accountGeneral.getUserServerIdFromAccount(request.account)

            val sync =
                Sync(
                    syncHelper.appContext,
                    userServerId,
                    request,
                    syncHelper.dispatcherProvider,
                    requestId,
                    syncHelper.syncListeners,
                )
            // Unidentified-driver accounts lock their own mutex, so their syncs queue only behind
            // each other and can overlap with syncs for regular accounts, which all share the main
            // mutex.
            val mutex =
                if (syncHelper.accountGeneral.isUnidentifiedDriverAccount(request.account)) {
                    SyncHelper.unidentifiedDriverSyncMutex
                } else {
                    SyncHelper.mainSyncMutex
                }
            // withLock suspends until the mutex is free and releases it even if performSync
            // throws, so a failed sync does not block later ones.
            mutex.withLock {
                sync.performSync()
            }
        } catch (nfe: NumberFormatException) {
            // an unparsable user id surfaces as NumberFormatException
            Log.e(SyncWorker.TAG, "Invalid user id for account: ${request.account.name}", nfe)
            // Observers get a cancellation for this request id so they do not keep waiting for a
            // completion that will not arrive.
            syncHelper.notifyObserversSyncCancelled(requestId, request)
        } catch (e: IllegalStateException) {
            Log.e(scope.TAG, "Error during sync", e)
            if (VtApplication.instance.appComponent.devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(e)
            }
            syncHelper.notifyObserversSyncCancelled(requestId, request)
        }

        // True is returned whether the sync finished or was cancelled in the handlers above.
        return true
    }
}
