/*
 * Requests that a driving event be moved from one driver to another, with a note, by a POST whose
 * data travels only in query parameters. Nothing is returned to the caller.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.solnonia.vtlib.okhttp.OkHttpHelper
import okhttp3.RequestBody
import java.util.UUID

class DrivingReassignmentApiRequest(private val apiPath: String, private val okHttpHelper: OkHttpHelper) {

    suspend fun requestDrivingEventReassignment(
        account: Account,
        eventUuid: UUID,
        fromDriverId: Long,
        toDriverId: Long,
        note: String
    ) {
        // The reassignment is sent as query parameters; the body stays empty
        val requestBody = RequestBody.create(null, ByteArray(0))

        // Insertion-ordered, so iteration yields the parameters in the order they are set below.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["event-uuid"] = eventUuid.toString()
        params["from-driver-id"] = fromDriverId.toString()
        params["to-driver-id"] = toDriverId.toString()
        // The note is added unaltered; any escaping is left to buildPostRequest.
        params["note"] = note

        val requestDrivingEventReassignment = okHttpHelper.buildPostRequest(account, apiPath, requestBody, params)

        val response = okHttpHelper.executeCall(requestDrivingEventReassignment)
        if (response.isSuccessful) {
            response.close()
        }
    }
}
