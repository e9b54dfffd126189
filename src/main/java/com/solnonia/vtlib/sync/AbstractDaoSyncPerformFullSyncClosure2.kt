/*
 * A suspend function object used during a full sync. It is called with one batch of server ids
 * held locally and compares them against the server's id set. Ids missing from that set are
 * deleted from the DAO and added to the model-change builder's delete list. Every call adds its
 * batch size to a running total shared between calls.
 */
package com.solnonia.vtlib.sync

import android.util.Log
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.util.extensions.TAG
import java.util.concurrent.atomic.AtomicReference

internal class AbstractDaoSyncPerformFullSyncClosure2<T : IModel>(
    private val updateBuilder: ModelChanges.Builder<T>,
    private val sync: AbstractDaoSync<T>,
    private val total: AtomicReference<Int?>,
    private val serverModelIds: Set<Long>
) : suspend (HashSet<Long>) -> Unit {
    // Deletes local models whose server ids are no longer present on the server
    override suspend fun invoke(localServerModelIds: HashSet<Long>) {
        val deletedServerIds = localServerModelIds.filterNot { serverModelIds.contains(it) }

        updateBuilder.serverIdDeleteList.addAll(deletedServerIds)

        val deletedCount = sync.dao.deleteBatchByServerIds(deletedServerIds)

        // A null total counts as 0. Every local id in the batch is counted, deleted or not, so a
        // first batch of 3 ids sets the total to 3.
        total.set((total.get() ?: 0) + localServerModelIds.size)
        Log.d(
            sync.TAG,
            "Count Local Processed: ${localServerModelIds.size}, Deleted Count: $deletedCount, minServerId: ${localServerModelIds.minOrNull()},maxServerId: ${localServerModelIds.maxOrNull()}"
        )
    }
}
