/*
 * Performs REST create, read, update and delete calls for one resource path through OkHttpHelper,
 * turning responses into models with the shared converter. Each public call builds a request,
 * executes it, and passes the response to one of two helpers. These helpers convert it, give the
 * values to the processConvertedValues hook, and wrap them with the raw response. Subclasses can
 * also fetch referenced objects in batches through a data sync.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.text.TextUtils
import com.solnonia.hos.model.IHasServerId
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.sync.AbstractDataSync
import okhttp3.Response
import kotlin.math.min

/**
 * Implement API access using OkHttp for network requests.
 */
abstract class OkHttpApiRequest<T : IHasServerId>(
    val okHttpHelper: OkHttpHelper,
    override val apiRequestPath: String,
    protected val converter: IConverter<List<T>>
) : IRestfulApiRequest<T> {

    /**
     * Runs on every converted list before it is returned, single-model calls included; it does
     * nothing by default.
     */
    protected open suspend fun processConvertedValues(values: List<T>, account: Account) {}

    override suspend fun create(account: Account, id: T): VtResponseBody<out T> {
        // The converter works on lists, so the single model is wrapped in a one-element list.
        val request = converter.convertRequestBody(mutableListOf(id))
        val call = okHttpHelper.buildPostRequest(account, apiRequestPath, request, null)
        val response = okHttpHelper.executeCall(call)
        return getSingleModelFromResponse(response, account)
    }

    override suspend fun delete(account: Account, id: T): VtResponseBody<out T> {
        // Deletion targets the item path, so path "items" with serverId 7 gives "items/7".
        val urlString = "${apiRequestPath}/${id.serverId}"
        val call = okHttpHelper.buildDeleteRequest(account, urlString)
        val response = okHttpHelper.executeCall(call)
        return getSingleModelFromResponse(response, account)
    }

    override suspend fun getData(account: Account, qparams: Map<String, String>, ids: List<Long>): VtResponseBody<out List<T>> {
        // Ids are joined with "+", so ids 3, 5 and 9 give "{path}/3+5+9"; an empty list leaves
        // only a trailing slash.
        val urlString = "${apiRequestPath}/${TextUtils.join("+", ids)}"
        val call = okHttpHelper.buildGetRequest(account, urlString, qparams)
        val response = okHttpHelper.executeCall(call)
        return getListModelFromResponse(response, account)
    }

    override suspend fun getData(account: Account, qparams: Map<String, String>): VtResponseBody<out List<T>> {
        val call = okHttpHelper.buildGetRequest(account, apiRequestPath, qparams)
        val response = okHttpHelper.executeCall(call)
        return getListModelFromResponse(response, account)
    }

    override suspend fun getDeletedData(account: Account, qparams: Map<String, String>): VtResponseBody<out List<T>>? {
        // This default always returns null.
        return null
    }

    open suspend fun getNextPage(account: Account, nextPageUrl: String): VtResponseBody<out List<T>?> {
        // nextPageUrl goes to buildGetPageRequest as given and is not joined with apiRequestPath.
        val call = okHttpHelper.buildGetPageRequest(account, nextPageUrl)
        val response = okHttpHelper.executeCall(call)
        return getListModelFromResponse(response, account)
    }

    override suspend fun update(account: Account, value: T, qparams: Map<String, String>): VtResponseBody<out T> {
        val request = converter.convertRequestBody(mutableListOf(value))
        val call = okHttpHelper.buildPutRequest(account, apiRequestPath, request, qparams)
        val response = okHttpHelper.executeCall(call)
        return getSingleModelFromResponse(response, account)
    }

    protected suspend fun getSingleModelFromResponse(
        response: Response,
        account: Account
    ): VtResponseBody<T> {
        val values = converter.convertResponse(response)
        processConvertedValues(values, account)
        // Only the first converted value is kept, so an empty result gives null data and any extra
        // values are dropped.
        return VtResponseBody(response, values.firstOrNull())
    }

    protected suspend fun getListModelFromResponse(
        response: Response,
        account: Account
    ): VtResponseBody<List<T>> {
        val values = converter.convertResponse(response)
        processConvertedValues(values, account)
        return VtResponseBody(response, values)
    }

    protected suspend fun <D : IModel> getMissingDependentObjectFromServer(
        account: Account,
        sync: AbstractDataSync<D>,
        serverId: Long,
        changesBuilder: ModelChanges.Builder<D>
    ) : D? = getMissingDependentObjectsFromServer(account, sync, listOf(serverId), changesBuilder).firstOrNull()

    protected suspend fun <D : IModel> getMissingDependentObjectsFromServer(
        account: Account,
        sync: AbstractDataSync<D>,
        serverIds: List<Long>,
        changesBuilder: ModelChanges.Builder<D>
    ) : List<D> {
        val listWrapper: MutableList<D> = ArrayList(serverIds.size)

        // Handle breaking the query up into page size chunks.
        val pageSize = 50
        var fromIndex = 0
        var toIndex: Int
        while (fromIndex < serverIds.size) {
            // With 120 ids the chunks are 0–50, 50–100 and 100–120, and min keeps the last bound
            // inside the list; an empty list skips the loop and returns an empty list.
            toIndex = min(fromIndex + pageSize, serverIds.size)
            val pagedServerIds = serverIds.subList(fromIndex, toIndex)
            // Each chunk is fetched and saved through the sync, which records changes in
            // changesBuilder, and results are appended in chunk order.
            listWrapper.addAll(sync.getAndSaveFromServer(account, pagedServerIds, changesBuilder))
            fromIndex = toIndex
        }

        return listWrapper
    }

}
