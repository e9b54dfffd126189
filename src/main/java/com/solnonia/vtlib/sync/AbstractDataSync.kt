package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.api.IRestfulApiRequest
import com.solnonia.vtlib.api.OkHttpApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.UniqueConstraintViolationException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.okhttp.PageLinks
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.extensions.TAG

/**
 * Base of every per-object sync: sends local creates, updates and deletes to the server, then
 * pulls the server's changes (all of them on a full sync, those since the last pull otherwise)
 * and hands the resulting changes to [onApplyChanges]. Storage is left to the subclasses.
 */
abstract class AbstractDataSync<T : IModel>(
    context: Context,
    val accountGeneral: AccountGeneral,
    final override val serverObjectType: ServerObjectType,
    val apiRequest: IRestfulApiRequest<T>,
    private val requestMetricDao: RequestMetricDao
) : IDataSync {

    protected val appContext: Context = context.applicationContext

    /**
     * Types whose sync needs this type synced too, because their records refer to it; a request
     * for one of them also runs this sync.
     */
    private val dependentObjectTypes = HashSet<ServerObjectType>()

    /**
     * When true the requests are limited to the account's own user.
     */
    var userFilteredRequest: Boolean = true

    /**
     * Most items the server returns per page.
     */
    var requestItemCountLimit: Int = 1000

    fun addDependentObjectType(type: ServerObjectType) {
        dependentObjectTypes.add(type)
    }

    /**
     * Oldest data a full sync keeps for this type; by default all of it.
     */
    open fun getFullSyncDataRetentionDate(account: Account): RDateTime = RDateTime(0)

    abstract suspend fun performFullSync(account: Account, builder: ModelChanges.Builder<T>)

    abstract suspend fun clearRestState(model: T, builder: ModelChanges.Builder<T>)

    abstract suspend fun createOrUpdateLocalModels(account: Account, serverModels: List<T>, builder: ModelChanges.Builder<T>)

    /**
     * Writes the server's copy of a model over its local row: localModel is the stored row,
     * serverModel the copy the server returned.
     */
    abstract suspend fun updateExisting(account: Account, localModel: T, serverModel: T, builder: ModelChanges.Builder<T>)

    abstract suspend fun deleteModelsByServerId(account: Account, serverModels: List<T>, builder: ModelChanges.Builder<T>)

    abstract suspend fun deleteModelById(account: Account, localModel: T, builder: ModelChanges.Builder<T>)

    abstract suspend fun getModelsToCreate(account: Account): Collection<T>

    abstract suspend fun getModelsToUpdate(account: Account): Collection<T>

    abstract suspend fun getModelsToDelete(account: Account): Collection<T>

    abstract suspend fun onUniqueConstraintViolationExceptionOccurred(
        account: Account,
        model: T,
        e: UniqueConstraintViolationException,
        builder: ModelChanges.Builder<T>
    )

    /**
     * Called with each set of changes once they are stored locally; the default does nothing.
     */
    open fun onApplyChanges(account: Account, changes: ModelChanges<T>) {}

    override suspend fun handleRequest(account: Account, requestParams: ServerRequestParams) {
        val objectType = requestParams.objectType
        if (objectType != ServerObjectType.ALL && objectType != serverObjectType &&
            !dependentObjectTypes.contains(objectType)) return

        val builder = ModelChanges.Builder<T>()
        sendUpdatesToServer(account, builder)

        if (requestParams.requestType == SyncRequestType.FULL_SYNC) {
            performFullSync(account, builder)
        } else {
            // Deletes first: they are asked from the last pull's time, which the pull then moves on.
            applyDeletesFromServer(account, builder, HashMap())
            applyChangesFromServer(account, requestParams.requestType, builder)
        }

        applyChanges(account, builder)
    }

    /**
     * Hands the changes gathered so far to [onApplyChanges] and empties the builder.
     */
    suspend fun applyChanges(account: Account, builder: ModelChanges.Builder<T>) {
        if (builder.totalNumChanges == 0) return
        onApplyChanges(account, builder.build())
        builder.clearChanges()
    }

    open fun addQueryStringParams(account: Account, queryStringParams: MutableMap<String, String>, type: SyncRequestType) {
        if (userFilteredRequest) {
            queryStringParams["user-id"] = accountGeneral.getUserServerIdFromAccount(account).toString()
        }
        queryStringParams["limit"] = requestItemCountLimit.toString()

        if (type != SyncRequestType.FULL_SYNC) {
            getLastRequestTime(account)?.let {
                queryStringParams["from-last-changed-date"] = DateParser.iso8601F.print(it)
            }
        }
    }

    /**
     * Fetches the server's models, every page of them, and stores them locally. Returns the
     * server ids received.
     */
    open suspend fun applyChangesFromServer(
        account: Account,
        syncRequestType: SyncRequestType,
        builder: ModelChanges.Builder<T>
    ): Set<Long> {
        val queryStringParams = HashMap<String, String>()
        addQueryStringParams(account, queryStringParams, syncRequestType)

        val requestTime = RDateTime.now()
        val serverIds = HashSet<Long>()
        var response = apiRequest.getData(account, queryStringParams)
        while (true) {
            val serverModels = response.body ?: emptyList()
            serverModels.mapTo(serverIds) { it.serverId }
            createOrUpdateLocalModels(account, serverModels, builder)

            val nextPage = PageLinks(response.rawResponse.header("Link")).next
            if (nextPage.isEmpty() || apiRequest !is OkHttpApiRequest<T>) break
            response = apiRequest.getNextPage(account, nextPage)
        }

        saveRequestTime(account, requestTime)
        return serverIds
    }

    /**
     * Fetches the models deleted on the server since the last pull and removes them locally.
     */
    open suspend fun applyDeletesFromServer(
        account: Account,
        builder: ModelChanges.Builder<T>,
        queryParams: HashMap<String, String>
    ) {
        addQueryStringParams(account, queryParams, SyncRequestType.INCREMENTAL_SYNC)
        val lastChanged = queryParams.remove("from-last-changed-date") ?: return
        queryParams["from-deleted-at"] = lastChanged

        val deleted = apiRequest.getDeletedData(account, queryParams)?.body ?: return
        if (deleted.isNotEmpty()) deleteModelsByServerId(account, deleted, builder)
    }

    /**
     * Fetches the given server ids and stores them locally, e.g. objects another record refers
     * to that are not here yet.
     */
    open suspend fun getAndSaveFromServer(
        account: Account,
        serverIds: List<Long>,
        builder: ModelChanges.Builder<T>
    ): List<T> {
        val serverModels = apiRequest.getData(account, HashMap(), serverIds).body ?: emptyList()
        createOrUpdateLocalModels(account, serverModels, builder)
        return serverModels
    }

    /**
     * Sends the local creates, updates and deletes, each followed by storing what the server
     * returned.
     */
    open suspend fun sendUpdatesToServer(account: Account, builder: ModelChanges.Builder<T>) {
        for (model in getModelsToCreate(account)) {
            sendModel(account, model, builder) { apiRequest.create(account, it).body }
        }
        for (model in getModelsToUpdate(account)) {
            sendModel(account, model, builder) { apiRequest.update(account, it, HashMap()).body }
        }
        for (model in getModelsToDelete(account)) {
            try {
                apiRequest.delete(account, model)
                deleteModelById(account, model, builder)
            } catch (e: UniqueConstraintViolationException) {
                onUniqueConstraintViolationExceptionOccurred(account, model, e, builder)
            }
        }
    }

    private suspend fun sendModel(
        account: Account,
        model: T,
        builder: ModelChanges.Builder<T>,
        send: suspend (T) -> T?
    ) {
        try {
            val serverModel = send(model)
            if (serverModel == null) {
                clearRestState(model, builder)
            } else {
                serverModel.restState = RestState.NONE
                updateExisting(account, model, serverModel, builder)
            }
        } catch (e: UniqueConstraintViolationException) {
            onUniqueConstraintViolationExceptionOccurred(account, model, e, builder)
        }
    }

    /**
     * Drops a local model the server refused, and fetches the server's copy in its place when it
     * has one.
     */
    suspend fun deleteOrReplaceInvalidObject(account: Account, model: T, builder: ModelChanges.Builder<T>) {
        deleteModelById(account, model, builder)
        if (model.serverId > 0) {
            getAndSaveFromServer(account, listOf(model.serverId), builder)
        }
    }

    fun logException(e: Exception, message: String, report: Boolean) {
        Log.e(TAG, message, e)
        CrashUtils.logToDebugFile(TAG, message, e)
        if (report) {
            FirebaseCrashlytics.getInstance().recordException(VtReportErrorException("$TAG: $message", e))
        }
    }

    private fun getLastRequestTime(account: Account): RDateTime? =
        requestMetricDao.getLastByObjectAndRequestType(
            accountGeneral.getUserServerIdFromAccount(account), serverObjectType, HttpMethod.GET
        )?.timestamp

    private fun saveRequestTime(account: Account, requestTime: RDateTime) {
        requestMetricDao.insertWithReplaceOnConflict(
            RequestMetric(serverObjectType, requestTime, accountGeneral.getUserServerIdFromAccount(account), HttpMethod.GET)
        )
    }
}
