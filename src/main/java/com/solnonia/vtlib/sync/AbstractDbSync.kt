/*
 * Keeps local database rows for one model type in step with a REST server, using a helper for
 * queries and a ContentResolver for batched writes. Server models are matched to local rows by
 * server id and then become insert, update or delete operations, which are collected in a list and
 * applied as one batch. A full sync also deletes local rows whose server ids the server no longer
 * returns. Each change is also recorded in a ModelChanges builder. Subclasses can change the flow
 * through open hooks for skipping, pre-insert work, operation building and matching.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Log

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.OkHttpApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.UniqueConstraintViolationException
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.extensions.TAG
import kotlin.math.min

/**
 * Base class for performing with REST server sync operations.
 */
abstract class AbstractDbSync<T : IModel>(
    context: Context,
    accountGeneral: AccountGeneral,
    val accountPropertyUtil: AccountPropertyUtil,
    type: ServerObjectType,
    request: OkHttpApiRequest<T>,
    val dbHelper: AbstractDbHelper<T>,
    requestMetricDao: RequestMetricDao
) : AbstractDataSync<T>(context, accountGeneral, type, request, requestMetricDao) {

    /**
     * Read from the helper on every access, so this class and the helper always use the same
     * content URI.
     */
    val uri: Uri
        get() = dbHelper.uri

    /**
     * Threshold for flushing collected operations during incremental syncs, also passed as the
     * page size when reading local ids in a full sync.
     */
    private val maxOperationsPerBatch = context.resources.getInteger(R.integer.max_operations_per_batch)

    val contentResolver: ContentResolver = context.contentResolver

    /**
     * Fetches the entire list of items for this object type from the server, compares with the
     * complete list of items in the SQLite database, deletes any orphaned local items or creates any
     * missing local items needed to synchronize with the server's version. This operation should
     * NOT be done during normal incremental sync operations since this will be a massive list.
     */
    override suspend fun performFullSync(account: Account, updateBuilder: ModelChanges.Builder<T>) {

        // Limits the local id scan below to rows belonging to this account's server user.
        val serverUserId = accountGeneral.getUserServerIdFromAccount(account)

        // The server ids returned here are the full set that local rows are checked against;
        // anything local that is missing from it is treated as deleted on the server.
        val serverItemIds = applyChangesFromServer(
            account,
            SyncRequestType.FULL_SYNC,
            updateBuilder
        )
        Log.d(TAG, "Count From Server: ${serverItemIds.size}")

        var processedLocalItemCount = 0
        // The callback runs once for each group of local server ids the helper hands over, so the
        // whole table is never held in memory at once.
        dbHelper.getAllServerIds(serverUserId, maxOperationsPerBatch) { localServerIds ->

            val diffItems = localServerIds.filter { !serverItemIds.contains(it) }
            // Recorded in the builder before the rows are deleted, so listeners learn of removals
            // the server made.
            updateBuilder.serverIdDeleteList.addAll(diffItems)
            val deletedCount = dbHelper.deleteBatchByServerIds(diffItems)
            processedLocalItemCount += localServerIds.size

            Log.d(
                TAG, "Count Local Processed: ${localServerIds.size}, " +
                        "Deleted Count: $deletedCount, " +
                        "minServerId: ${localServerIds.minOrNull()}," +
                        "maxServerId: ${localServerIds.maxOrNull()}"
            )
        }

        Log.d(TAG, "Total Processed: $processedLocalItemCount")
    }


    /**
     * The cleared state is written straight to the database and also reported as an update.
     */
    override suspend fun clearRestState(model: T, updateBuilder: ModelChanges.Builder<T>) {
        model.restState = RestState.NONE
        dbHelper.updateRestState(model)
        updateBuilder.update(model)
    }


    override suspend fun createOrUpdateLocalModels(
        account: Account,
        parsedServerModels: List<T>,
        updateBuilder: ModelChanges.Builder<T>
    ) {
        // Only the starting capacity; the list can grow past maxOperationsPerBatch before the
        // flush check below runs.
        val ops =
            ArrayList<ContentProviderOperationWithModel>(min(parsedServerModels.size, maxOperationsPerBatch))
        // Local lookups run per chunk of 495 models; for example, 1000 models give chunks of 495,
        // 495 and 10, so there are three queries.
        val serverModelChunks = parsedServerModels.chunked(495)
        serverModelChunks.forEach { chunkedServerModels ->

            val serverToLocalModels = getMatchingLocalModels(chunkedServerModels)
            for ((serverModel, existingLocalModel) in serverToLocalModels) {

                // A skipped model also skips the flush check for this pass.
                if (shouldIgnoreChange(serverModel, account)) continue

                if (existingLocalModel == null) {
                    // Runs before the insert operations are added, so any operations this hook
                    // adds come earlier in the same batch.
                    doBeforeInsert(serverModel, account, updateBuilder, ops)
                    addInsertOperations(account, ops, serverModel)
                    updateBuilder.create(serverModel)
                } else if (serverModel.lastChangedDate > existingLocalModel.lastChangedDate) {
                    addUpdateOperations(account, ops, existingLocalModel, serverModel)
                    updateBuilder.update(serverModel)
                }

                // Uses a strict "greater than", so with a threshold of 400 a flush happens once
                // there are 401 operations or 401 recorded changes. Operations are applied before
                // the builder's changes are handed to applyChanges.
                if (ops.size > maxOperationsPerBatch || updateBuilder.totalNumChanges > maxOperationsPerBatch) {
                    AppUtils.applyBatch(contentResolver, ops)
                    ops.clear()
                    applyChanges(account, updateBuilder)
                }
            }
        }

        // Applies whatever is left after the last flush; the list may be empty here.
        AppUtils.applyBatch(contentResolver, ops)
    }


    override suspend fun updateExisting(
        account: Account,
        existingModel: T,
        serverModel: T,
        updateBuilder: ModelChanges.Builder<T>
    ) {
        // Builds and applies a batch for one model, with no threshold check.
        val ops = ArrayList<ContentProviderOperationWithModel>()
        addUpdateOperations(account, ops, existingModel, serverModel)
        updateBuilder.update(serverModel)
        AppUtils.applyBatch(contentResolver, ops)
    }


    /**
     * Queries the database by server ID to see if a matching local item exists
     * @param serverModels list of server models
     * @return list of Pairs of server model and existing local model (can be null if no match)
     */
    protected open fun getMatchingLocalModels(serverModels: List<T>): List<ServerToLocalModel<T>> {

        // If more than one local row has the same server id, associateBy keeps the last one. A
        // server model with no local row is paired with null.
        val localModels = getModelsByServerId(serverModels).associateBy { it.serverId }
        return serverModels.map { ServerToLocalModel(it, localModels[it.serverId]) }
    }


    /**
     * Deletes the local items matching the server ids of the given server models
     */
    override suspend fun deleteModelsByServerId(
        account: Account,
        serverModels: List<T>,
        updateBuilder: ModelChanges.Builder<T>
    ) {
        // Only server models that have a matching local row produce delete operations; ids with no
        // local row are skipped without comment.
        val ops = ArrayList<ContentProviderOperationWithModel>(serverModels.size)

        val localModels = getModelsByServerId(serverModels)

        localModels.forEach {
            dbHelper.addDeleteOperations(ops, it)
            updateBuilder.deleteByServerId(it.serverId)
        }

        AppUtils.applyBatch(contentResolver, ops)
    }

    override suspend fun deleteModelById(
        account: Account,
        serverModel: T,
        updateBuilder: ModelChanges.Builder<T>
    ) {
        // Deletes by the model's local id but records the change by its server id.
        dbHelper.delete(serverModel.id)
        updateBuilder.deleteByServerId(serverModel.serverId)
    }

    /**
     * Default never skips; subclasses return true to leave a server model out of inserts and
     * updates.
     */
    open fun shouldIgnoreChange(serverModel: T, account: Account): Boolean = false

    protected open fun addUpdateOperations(
        account: Account,
        ops: MutableList<ContentProviderOperationWithModel>,
        existingModel: T,
        serverModel: T
    ) {
        // The server copy takes the local id and version so the update targets the existing row.
        // The existing model then decides whether the version number is increased.
        serverModel.id = existingModel.id
        serverModel.versionNum = existingModel.versionNum
        val incrementVersionNum = existingModel.shouldIncrementVersionNumber(serverModel)
        dbHelper.addUpdateOperations(ops, serverModel, false, incrementVersionNum)
    }


    protected open fun addInsertOperations(account: Account, ops: MutableList<ContentProviderOperationWithModel>, serverModel: T) {
        dbHelper.addInsertOperations(ops, serverModel)
    }

    /**
     * Empty by default; subclasses may add operations or record changes before a new model is
     * inserted.
     */
    open fun doBeforeInsert(
        serverModel: T,
        account: Account,
        updateBuilder: ModelChanges.Builder<T>,
        ops: ArrayList<ContentProviderOperationWithModel>
    ) {
    }

    /**
     * This and the two methods below return pending local work, limited to the account's server
     * user.
     */
    override suspend fun getModelsToUpdate(account: Account): List<T> {
        val serverUserId = accountGeneral.getUserServerIdFromAccount(account)
        return dbHelper.getPendingUpdates(serverUserId)
    }

    override suspend fun getModelsToDelete(account: Account): List<T> {
        val serverUserId = accountGeneral.getUserServerIdFromAccount(account)
        return dbHelper.getPendingDeletes(serverUserId)
    }

    override suspend fun getModelsToCreate(account: Account): List<T> {
        val serverUserId = accountGeneral.getUserServerIdFromAccount(account)
        return dbHelper.getPendingCreates(serverUserId)
    }

    /**
     * Looks up all the given server ids in one helper call.
     */
    private fun getModelsByServerId(collection: Collection<T>) =
        dbHelper.getByServerIds(collection.map { it.serverId })

    /**
     * Returns the local _id of the first row whose serverId matches. Returns null when the query
     * gives no cursor or the cursor has no rows.
     */
    protected fun getIdByServerId(serverId: Long): Long? {
        var id: Long? = null
        contentResolver.query(
            uri,
            arrayOf("_id"),
            "serverId=?",
            arrayOf(serverId.toString()),
            null
        )?.let {

            if (it.moveToFirst()) {
                id = it.getLong(0)
            }

            it.close()
        }

        return id
    }

    /**
     * Handles three cases: the server id already equals the conflicting id; a different local row
     * already holds the conflicting id, so this model's local row is dropped; or no row holds it,
     * so the model takes that id and is then deleted or replaced.
     */
    override suspend fun onUniqueConstraintViolationExceptionOccurred(
        account: Account,
        serverModel: T,
        e: UniqueConstraintViolationException,
        updateBuilder: ModelChanges.Builder<T>
    ) {
        logException(e, "Unique constraint violation exception", false)
        // We thought the items were different but they are actually the same
        if (serverModel.serverId == e.existingObjectId) {
            deleteOrReplaceInvalidObject(account, serverModel, updateBuilder)
        } else {
            val existingModel = dbHelper.getByServerId(e.existingObjectId)
            if (existingModel != null) {
                deleteModelById(account, serverModel, updateBuilder)
            } else {
                // Changed on the model in memory before it is passed on, so
                // deleteOrReplaceInvalidObject sees the conflicting server id.
                serverModel.serverId = e.existingObjectId
                deleteOrReplaceInvalidObject(account, serverModel, updateBuilder)
            }
        }
    }
}
