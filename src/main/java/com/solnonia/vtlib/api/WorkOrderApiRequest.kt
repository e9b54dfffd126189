/*
 * Sends work orders to the server as multipart forms together with their not-yet-uploaded JPEG
 * media, fetches deleted-record markers, and links downloaded work orders to local job sites. On
 * upload, update hands off to uploadWorkOrder, which builds a JSON part plus one file part per new
 * media item, posts it, and then writes the returned media server ids back to the local media
 * rows. processConvertedValues swaps each work order's server job site id for the local id,
 * fetching missing job sites first, and drops work orders whose job site cannot be found.
 */
package com.solnonia.vtlib.api

import android.accounts.Account

import com.google.gson.Gson
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper
import com.solnonia.vtlib.sync.JobSiteSync

import java.io.File
import java.util.TimeZone

import okhttp3.MultipartBody
import okhttp3.RequestBody

class WorkOrderApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val jobSiteDbHelper: JobSiteDbHelper,
    private val jobSiteSync: JobSiteSync,
    private val workOrderMediaDbHelper: WorkOrderMediaDbHelper,
    private val parserUtils: ParserUtils
) : OkHttpApiRequest<WorkOrder>(okHttpHelper, apiPath, JsonConverter(WorkOrder::class.java, gson, dispatcherProvider)) {

    /**
     * The params map is ignored; every update goes through the multipart upload.
     */
    override suspend fun update(account: Account, model: WorkOrder, params: Map<String, String>): VtResponseBody<WorkOrder> {
        return uploadWorkOrder(account, model)
    }

    override suspend fun getDeletedData(account: Account, params: Map<String, String>): VtResponseBody<List<WorkOrder>> {
        val request = okHttpHelper.buildGetRequest(account, apiRequestPath, params)
        val response = okHttpHelper.executeCall(request)
        // Deleted-data responses are parsed for ids and last-changed dates only.
        val values = converter.parseIdLastChangedDateOnly(response)
        return VtResponseBody(response, values)
    }

    private suspend fun uploadWorkOrder(account: Account, model: WorkOrder): VtResponseBody<WorkOrder> {
        val json = converter.convertRequestBody(mutableListOf(model))
        val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("json", null, json)
        // Keyed by media name, which is also the form part name and filename, so server media can
        // be matched back afterwards.
        val mediaMap = HashMap<String, Media>()
        for (media in model.media) {
            // A server id of 0 marks media not yet uploaded; files missing on disk are neither
            // sent nor recorded.
            if (media.serverId == 0L) {
                val file = File(media.absolutePath)
                if (file.exists()) {
                    bodyBuilder.addFormDataPart(
                        media.name,
                        media.name,
                        RequestBody.create(OkHttpHelper.MEDIA_TYPE_JPEG, file)
                    )
                    mediaMap[media.name] = media
                }
            }
        }
        val formParams = HashMap<String, String>()
        // The HTTP call is always POST; _method signals a create for new work orders and an update
        // otherwise.
        formParams["_method"] = if (model.serverId == 0L) "POST" else "PUT"
        // Offset for the current instant, so daylight saving is included; integer division
        // truncates, e.g. -12600000 ms gives "-3".
        val timezoneOffsetMillis = TimeZone.getDefault().getOffset(RDateTime().millis)
        // Offset in whole hours (3600000 ms per hour)
        formParams["timezone"] = (timezoneOffsetMillis / 3600000).toString()

        val request = okHttpHelper.buildPostRequest(account, apiRequestPath, bodyBuilder.build(), formParams)
        val response = okHttpHelper.executeCall(request)
        val result = getSingleModelFromResponse(response, account)
        // Skipped when the response has no parsed body.
        result.body?.let { updateMediaServerIds(mediaMap, it) }
        return result
    }

    /**
     * Copies the server id onto the local row and the local id onto the returned model, so both
     * refer to the same stored media.
     */
    private fun updateMediaServerIds(mediaFileMap: Map<String, Media>, model: WorkOrder) {
        for (media in model.media) {
            val dbMedia = mediaFileMap[media.name]
            if (dbMedia != null) {
                dbMedia.serverId = media.serverId
                media.id = dbMedia.id
                workOrderMediaDbHelper.update(dbMedia)
            }
        }
    }

    override suspend fun processConvertedValues(values: List<WorkOrder>, account: Account) {
        val workOrdersToDelete = ArrayList<WorkOrder>()
        for (workOrder in values) {
            // On input jobSiteId holds the server id; it is replaced by the local id below.
            var jobSite = jobSiteDbHelper.getByServerId(workOrder.jobSiteId)
            if (jobSite == null) {
                jobSite = getMissingDependentObjectFromServer(account, jobSiteSync, workOrder.jobSiteId, ModelChanges.Builder<JobSite>())
            }
            if (jobSite == null) {
                // Collected and removed after the loop, since removing while iterating would fail.
                workOrdersToDelete.add(workOrder)
            } else {
                workOrder.jobSiteId = jobSite.id
                for (media in workOrder.media) {
                    parserUtils.checkMediaFileExists(media, account)
                }
            }
        }
        (values as MutableList<WorkOrder>).removeAll(workOrdersToDelete)
    }
}
