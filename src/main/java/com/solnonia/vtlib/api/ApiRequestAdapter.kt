/*
 * Lets an OkHttpApiRequest that works with type D be used as an IRestfulApiRequest of type S.
 * Create, update and delete first turn their S argument into D with the Adapter. Every call then
 * delegates to the wrapped request and maps any returned D body back to S. The raw response is
 * passed through unchanged.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.solnonia.hos.model.IHasServerId

/**
 * An adapter that allows an API request that works on a particular base type [D] (destination) to work with a source type [S].
 */
open class ApiRequestAdapter<S : IHasServerId, D : IHasServerId>(
    val apiRequest: OkHttpApiRequest<D>,
    val adapter: Adapter<S, D>
) : IRestfulApiRequest<S> {

    /**
     * Initialized once at construction, so it holds the wrapped request's path as read at that
     * moment.
     */
    override val apiRequestPath = apiRequest.apiRequestPath

    override suspend fun getData(
        account: Account,
        queryParams: Map<String, String>,
        pathParams: List<Long>
    ): VtResponseBody<List<S>?> {
        // A null body stays null rather than becoming an empty list, so callers can still tell a
        // missing body from an empty one.
        val response = apiRequest.getData(account, queryParams, pathParams)
        return VtResponseBody(
            response.rawResponse,
            response.body?.map(adapter::destinationToSource)
        )
    }

    override suspend fun getData(account: Account, queryParams: Map<String, String>): VtResponseBody<List<S>?> {
        val response = apiRequest.getData(account, queryParams)
        return VtResponseBody(
            response.rawResponse,
            response.body?.map(adapter::destinationToSource)
        )
    }
    
    /**
     * A null response from the wrapped request is returned as null. A response with a null body
     * instead becomes an empty list, unlike the getData overloads.
     */
    override suspend fun getDeletedData(account: Account, queryParams: Map<String, String>): VtResponseBody<List<S>>? {
         val response = apiRequest.getDeletedData(account, queryParams)
         return if (response == null) null else {
             VtResponseBody(
                 response.rawResponse,
                 (response.body ?: emptyList()).map(adapter::destinationToSource)
             )
         }
    }
    override suspend fun create(account: Account, createObject: S): VtResponseBody<S?> {
        // A null body from the wrapped call yields a null S. Otherwise the single returned object
        // is converted back.
        val destinationObject = adapter.sourceToDestination(createObject)
        val response = apiRequest.create(account, destinationObject)
        return VtResponseBody(
            response.rawResponse,
            response.body?.let(adapter::destinationToSource)
        )
    }

    override suspend fun update(
        account: Account,
        updateObject: S,
        queryParams: Map<String, String>
    ): VtResponseBody<S?> {
        val destinationObject = adapter.sourceToDestination(updateObject)
        val response = apiRequest.update(account, destinationObject, queryParams)
        return VtResponseBody(
            response.rawResponse,
            response.body?.let(adapter::destinationToSource)
        )
    }

    override suspend fun delete(account: Account, updateObject: S): VtResponseBody<S?> {
        val destinationObject = adapter.sourceToDestination(updateObject)
        val response = apiRequest.delete(account, destinationObject)
        return VtResponseBody(
            response.rawResponse,
            response.body?.let(adapter::destinationToSource)
        )
    }

    /**
     * sourceToDestination is applied to objects being sent, and destinationToSource to every
     * object received.
     */
    interface Adapter<S, D> {
        fun sourceToDestination(sourceObject: S): D
        fun destinationToSource(destinationObject: D): S
    }
}
