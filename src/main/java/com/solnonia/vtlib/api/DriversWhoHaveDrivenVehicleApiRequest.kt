/*
 * Asks the server by GET which drivers drove one asset between two event times, and parses the
 * JSON reply into a list of DriverWhoHaveDrivenVehicle through the base request's converter.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.datatransfer.transfer.DriverWhoHaveDrivenVehicle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper

class DriversWhoHaveDrivenVehicleApiRequest(
    apiPath: String,
    dispatcherProvider: CoroutineDispatcherProvider,
    gson: Gson,
    okHttpHelper: OkHttpHelper
) : OkHttpApiRequest<DriverWhoHaveDrivenVehicle>(
    okHttpHelper,
    apiPath,
    JsonConverter(DriverWhoHaveDrivenVehicle::class.java, gson, dispatcherProvider)
) {
    suspend fun getDriversWhoHaveDrivenVehicle(
        account: Account,
        fromEventTime: RDateTime,
        toEventTime: RDateTime,
        assetID: Long
    ): VtResponseBody<List<DriverWhoHaveDrivenVehicle>> {
        // Insertion-ordered map, so iteration yields the three query parameters in the order they
        // are set below.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["asset-id"] = assetID.toString()
        // Both times go out as RDateTime.toString(), so the server sees whatever format that
        // yields.
        params["from-event-time"] = fromEventTime.toString()
        params["to-event-time"] = toEventTime.toString()
        val getRequest = okHttpHelper.buildGetRequest(account, apiRequestPath, params)

        val response = okHttpHelper.executeCall(getRequest)
        return getListModelFromResponse(response, account)
    }
}
