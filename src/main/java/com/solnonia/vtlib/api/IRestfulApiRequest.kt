/*
 * Describes the read, create, update and delete calls that a model endpoint offers, each made for
 * a given Android account and answered with a VtResponseBody. Reads take query parameters as a map
 * and yield a list that may be null. The deleted-records read may also return no response wrapper
 * at all.
 */
package com.solnonia.vtlib.api

import android.accounts.Account

/**
 * REST operations on T. Each method is a suspend function and returns its VtResponseBody result.
 */
interface IRestfulApiRequest<T> {
    val apiRequestPath: String

    /**
     * Overload that also takes ids from the previous fetch.
     */
    suspend fun getData(
        account: Account,
        parameters: Map<String, String>,
        idsLastFetch: List<Long>
    ): VtResponseBody<out List<T>?>

    suspend fun getData(account: Account, parameters: Map<String, String>): VtResponseBody<out List<T>?>

    /**
     * Fetches deleted records as a list, so a sync can drop them locally.
     */
    suspend fun getDeletedData(account: Account, parameters: Map<String, String>): VtResponseBody<out List<T>?>?

    suspend fun create(account: Account, objToCreate: T): VtResponseBody<out T?>

    suspend fun update(account: Account, objToUpdate: T, parameters: Map<String, String>): VtResponseBody<out T?>

    suspend fun delete(account: Account, objToDelete: T): VtResponseBody<out T?>
}
