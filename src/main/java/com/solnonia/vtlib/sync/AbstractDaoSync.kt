/*
 * Connects the generic sync flow of AbstractDataSync to a ReadWriteDao, so models from the server
 * are merged into local rows and pending local creates, updates and deletes are read back for each
 * account. A full sync first applies the server's models, then streams local server ids in batches
 * to a closure that also receives the server list. Incoming models are matched to local rows by
 * serverId. Unmatched ones are inserted, and newer ones are updated after taking the local id and
 * version. The ModelChanges builder records each change as it is decided. Unique-constraint
 * conflicts either delete the local model or adopt the conflicting server id.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import android.util.Log
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.IRestfulApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.UniqueConstraintViolationException
import com.solnonia.vtlib.room.dao.ReadWriteDao
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicReference

abstract class AbstractDaoSync<T: IModel>(
    context: Context,
    accountGeneral: AccountGeneral,
    val accountPropertyUtil: AccountPropertyUtil,
    type: ServerObjectType,
    request: IRestfulApiRequest<T>,
    val dao: ReadWriteDao<T>,
    requestMetricDao: RequestMetricDao
) : AbstractDataSync<T>(context, accountGeneral, type, request, requestMetricDao) {

    /**
     * One configured batch size sets both the id batches in performFullSync and the chunk size for
     * bulk inserts and updates.
     */
    private val maxOperationsPerBatch: Int = context.resources.getInteger(R.integer.max_operations_per_batch)

    override suspend fun performFullSync(account: Account, builder: ModelChanges.Builder<T>) {

        val accountId = accountGeneral.getUserServerIdFromAccount(account)
        val serverModels = applyChangesFromServer(account, SyncRequestType.FULL_SYNC, builder)
        Log.d(TAG, "Count From Server: ${serverModels.size}")

        // Local server ids are handed to the closure in batches; it counts what it processes.
        val totalProcessed = AtomicReference<Int?>(0)
        dao.getAllServerIds(
            accountId,
            maxOperationsPerBatch,
            AbstractDaoSyncPerformFullSyncClosure2(builder, this, totalProcessed, serverModels)
        )

        Log.d(TAG, "Total Processed: ${totalProcessed.get()}")
    }


    override suspend fun clearRestState(model: T, builder: ModelChanges.Builder<T>) {
        model.restState = RestState.NONE
        dao.updateRestState(model)
        builder.update(model)
    }

    override suspend fun createOrUpdateLocalModels(
        account: Account,
        updatesFromServer: List<T>,
        builder: ModelChanges.Builder<T>
    ) {
        val createList = LinkedList<T>()
        val updateList = LinkedList<T>()

        // Each lookup query gets at most 495 server ids. For example, 1200 models are matched as
        // 495, 495 and 210.
        updatesFromServer.chunked(495).forEach { serverBatch ->
            getMatchingLocalModels(serverBatch).forEach { (serverModel, localModel) ->
                if (localModel == null) {
                    builder.create(serverModel)
                    createList.add(serverModel)
                } else {
                    // An existing local model is only replaced when the server model was changed later.
                    if (serverModel.lastChangedDate > localModel.lastChangedDate) {
                        // The server model takes the local row's id and version, so the later
                        // update targets the existing row instead of adding a new one.
                        updateServerModelFromLocalModel(serverModel, localModel)
                        builder.update(serverModel)
                        updateList.add(serverModel)
                    }
                }
            }
        }

        // Writes happen only after every chunk has been matched, and creates are written before
        // updates. The builder already holds the same changes by this point.
        createList.chunked(maxOperationsPerBatch).forEach { batch -> dao.insert(batch) }
        updateList.chunked(maxOperationsPerBatch).forEach {batch -> dao.update(batch) }
    }

    /**
     * The server model takes the local model's id and versionNum, plus one when the local model
     * reports that the server model should bump the version. For example, a local versionNum of 3
     * becomes 3, or 4 when that check is true.
     */
    private fun updateServerModelFromLocalModel(serverModel: T, localModel: T) {
        serverModel.id = localModel.id
        serverModel.versionNum = localModel.versionNum
        if (localModel.shouldIncrementVersionNumber(serverModel)) {
            serverModel.versionNum++
        }
    }

    override suspend fun updateExisting(
        account: Account,
        serverModel: T,
        localModel: T,
        builder: ModelChanges.Builder<T>
    ) {
        updateServerModelFromLocalModel(localModel, serverModel)
        // Unlike createOrUpdateLocalModels, this path records no change in the builder.
        dao.update(localModel, false, false)
    }

    /**
     * Server models with no local row are paired with null. If several local rows share a
     * serverId, associateBy keeps the last one. Subclasses may override how models are matched.
     */
    protected open suspend fun getMatchingLocalModels(serverModels: List<T>): List<ServerToLocalModel<T>> {
        val localModels = getModelsByServerId(serverModels).associateBy { it.serverId }
        return serverModels.map { ServerToLocalModel(it, localModels[it.serverId]) }
    }

    override suspend fun deleteModelsByServerId(account: Account, serverModels: List<T>, builder: ModelChanges.Builder<T>) {
        // Server ids are recorded before the rows are deleted, so the builder lists them even
        // though the models carry no local id.
        builder.serverIdDeleteList.addAll(serverModels.map { it.serverId })
        dao.delete(serverModels)
    }

    override suspend fun deleteModelById(account: Account, localModel: T, builder: ModelChanges.Builder<T>) {
        dao.delete(localModel)
        // The change is recorded by local id, after the row is removed.
        builder.deleteByLocalId(localModel.id)
    }

    /**
     * The pending creates, updates and deletes are all scoped to the server-side user id derived
     * from the account.
     */
    override suspend fun getModelsToUpdate(account: Account): List<T> {
        val accountId = accountGeneral.getUserServerIdFromAccount(account)
        return dao.getPendingUpdates(accountId)
    }

    override suspend fun getModelsToDelete(account: Account): List<T> {
        val accountId = accountGeneral.getUserServerIdFromAccount(account)
        return dao.getPendingDeletes(accountId)
    }


    override suspend fun getModelsToCreate(account: Account): List<T> {
        val accountId = accountGeneral.getUserServerIdFromAccount(account)
        return dao.getPendingCreates(accountId)
    }

    private suspend fun getModelsByServerId(list: Collection<T>): List<T> {
        val ids = list.map { it.serverId }
        return dao.getByServerIds(ids)
    }

    override suspend fun onUniqueConstraintViolationExceptionOccurred(
        account: Account,
        model: T,
        e: UniqueConstraintViolationException,
        builder: ModelChanges.Builder<T>
    ) {
        logException(e, "Unique constraint violation exception", false)
        // When the server reports a different existing object, an existing local copy of it makes
        // this model redundant, so the model is deleted. Otherwise the model adopts that server
        // id.
        if (model.serverId != e.existingObjectId) {
            val localExist = dao.getByServerId(e.existingObjectId)
            if (localExist != null) {
                deleteModelById(account, model, builder)
                return
            } else {
                model.serverId = e.existingObjectId
            }
        }
        // Reached when the ids already matched or after the model has adopted the existing server
        // id.
        deleteOrReplaceInvalidObject(account, model, builder)
    }
}
