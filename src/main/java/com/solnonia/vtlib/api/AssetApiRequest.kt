/*
 * Fetches assets from the server through the generic OkHttp request base with a JSON converter for
 * Asset, then rewrites the server ids inside each parsed asset into local database ids.
 * processConvertedValues first maps form ids and then the home terminal id, changing the asset
 * objects in place. Form ids with no local row are fetched through the DVIR form template sync and
 * then added back. getDeletedData runs the same id mapping on assets parsed with only their id and
 * last changed date.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.DvirFormTemplateSync

/**
 * Retrieve Assets from server
 */
class AssetApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirFormTemplateSync: DvirFormTemplateSync,
    private val terminalDao: TerminalDao
) : OkHttpApiRequest<IAsset>(okHttpHelper, apiPath, JsonConverter(Asset::class.java, gson, dispatcherProvider)) {

    /**
     * Fetches deleted assets, parsing only the id and last changed date of each one.
     */
    override suspend fun getDeletedData(account: Account, queryArgs: Map<String, String>): VtResponseBody<out List<IAsset>> {
        val call = okHttpHelper.buildGetRequest(account, apiRequestPath, queryArgs)
        val response = okHttpHelper.executeCall(call)
        val parsedResponse = converter.parseIdLastChangedDateOnly(response)

        // The id mapping runs before the response is wrapped, so callers receive assets that
        // already carry local ids.
        processConvertedValues(parsedResponse, account)

        return VtResponseBody(response, parsedResponse)
    }

    override suspend fun processConvertedValues(convertedResults: List<IAsset>, account: Account) {
        // Both steps change the given assets in place; nothing is returned.
        updateFormServerIdsWithLocalIds(convertedResults, account)
        updateTerminalServerIdsWithLocalIds(convertedResults)
    }

    private suspend fun updateFormServerIdsWithLocalIds(convertedResults: List<IAsset>, account: Account) {
        // A set keeps a form shared by several assets to a single entry in the local lookup.
        val allSubFormServerIds = convertedResults.asSequence()
            .map { it.formIds }
            .flatten()
            .toSet()

        val subForms = dvirFormDbHelper.getLocalIdsByServerIds(allSubFormServerIds)
            .associateBy { it.serverId }

        // For each asset, form ids found locally become local ids and the rest are collected as
        // missing server ids; assets with nothing missing are dropped from the map. Example:
        // formIds [5, 7] where only server id 5 is stored locally with id 12 gives formIds [12]
        // and missing [7].
        val asset2MissingForms = convertedResults.associateWith { result ->
            val assetFormServerIds = ArrayList<Long>()
            val assetFormLocalIds = ArrayList<Long>()

            result.formIds.forEach {
                val localForm = subForms[it]

                if (localForm != null) {
                    assetFormLocalIds.add(localForm.id)
                } else {
                    assetFormServerIds.add(it)
                }
            }

            // Clearing and refilling swaps ids in place; a missing form stays out of the list
            // unless the later fetch returns it.
            result.formIds.clear()
            result.formIds.addAll(assetFormLocalIds)

            // Server ids of forms not found locally
            assetFormServerIds
        }.filterValues { it.isNotEmpty() }

        // distinct keeps a form missing from several assets to one server request.
        val missingSubFormServerIds = asset2MissingForms.values
            .flatten()
            .distinct()

        // The fresh ModelChanges.Builder is created here and not kept after the call.
        val missingForms = getMissingDependentObjectsFromServer(
            account,
            dvirFormTemplateSync,
            missingSubFormServerIds,
            ModelChanges.Builder()
        ).associateBy { it.serverId }

        asset2MissingForms.forEach { me ->
            me.value.forEach { missingSubFormServerId ->
                val missingForm = missingForms[missingSubFormServerId] ?: return@forEach
                me.key.formIds.add(missingForm.id)
            }
        }
    }

    private suspend fun updateTerminalServerIdsWithLocalIds(convertedResults: List<IAsset>) {
        val allTerminalServerIds = convertedResults.map { it.homeTerminalId }.toSet()
        val terminalDbInfo = terminalDao.getLocalIdsByServerIds(allTerminalServerIds).associateBy { it.serverId }

        convertedResults.forEach {
            // A home terminal with no local row is set to 0, not left as its server id.
            it.homeTerminalId = terminalDbInfo[it.homeTerminalId]?.id ?: 0
        }
    }
}
