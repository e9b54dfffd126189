/*
 * Reads single named account properties. Each method puts a property name into the "name" query
 * parameter, calls getData for the account, and returns the value of the first property in the
 * result.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.okhttp.OkHttpHelper

class AccountPropertyApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : OkHttpApiRequest<AccountProperty>(
    okHttpHelper,
    apiPath,
    JsonConverter(AccountProperty::class.java, gson, dispatcherProvider)
) {
    /**
     * Returns the value of the property named "hos.eld.reseller.certificate".
     */
    suspend fun getCertificate(account: Account): String {
        val queryMap = HashMap<String, String>()
        queryMap["name"] = "hos.eld.reseller.certificate"

        val body = getData(account, queryMap)
        // A response without a body is treated as an empty list.
        val list = body.body ?: emptyList()

        // An empty or missing result list yields an empty string.
        return list.firstOrNull()?.value ?: ""
    }

    /**
     * Same lookup as getCertificate, but for "hos.eld.reseller.private.key". An empty or missing
     * result also yields "".
     */
    suspend fun getPrivateKey(account: Account): String {
        val queryMap = HashMap<String, String>()
        queryMap["name"] = "hos.eld.reseller.private.key"

        val body = getData(account, queryMap)
        val list = body.body ?: emptyList()

        return list.firstOrNull()?.value ?: ""
    }

}
