/*
 * Receives sync lifecycle events, each tagged with the request id and the server object type it
 * concerns. Implementers must handle start, timeout, completion and cancellation, and can
 * optionally override progress.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.content.SyncResult

import com.solnonia.vtlib.sync.service.ServerObjectType

interface SyncListener {
    fun onSyncStarted(requestId: Long, serverObjectType: ServerObjectType, count: Int)
    fun onSyncTimeout(requestId: Long, serverObjectType: ServerObjectType)
    fun onSyncComplete(
        requestId: Long,
        serverObjectType: ServerObjectType,
        syncResult: SyncResult,
        count: Int?,
    )

    fun onSyncCancelled(requestId: Long, serverObjectType: ServerObjectType)

    /**
     * The empty default body means listeners that ignore progress need not implement it.
     */
    fun onSyncProgress(
        requestId: Long,
        currentSyncObject: ServerObjectType,
        progress: Int,
        total: Int,
        syncResult: SyncResult,
        progressType: String,
    ) {

    }
}
