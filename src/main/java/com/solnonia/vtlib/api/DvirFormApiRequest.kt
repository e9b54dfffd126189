/*
 * Sends DVIR forms to the server and checks the media of forms parsed from its responses. Both
 * create and update go through uploadDvirForm, which builds a multipart request from the form's
 * JSON and each new point photo. After a successful upload it copies the server ids back onto the
 * local media records. Parsed lists, including deleted-data results, pass through
 * processConvertedValues so that form-level and point-level media files are checked by
 * ParserUtils.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody

class DvirFormApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val dvirPointMediaDbHelper: DvirPointMediaDbHelper,
    private val parserUtils: ParserUtils,
) : OkHttpApiRequest<DvirForm>(
    okHttpHelper,
    apiPath,
    JsonConverter(DvirForm::class.java, gson, dispatcherProvider)
) {

    override suspend fun getDeletedData(
        account: Account,
        requestParams: Map<String, String>
    ): VtResponseBody<List<DvirForm>> {
        val httpResponse = okHttpHelper.executeCall(
            okHttpHelper.buildGetRequest(
                account, apiRequestPath, requestParams
            )
        )
        val dataList = ArrayList(converter.parseIdLastChangedDateOnly(httpResponse))
        // Deleted-data results get the same media-file checks as any other parsed list.
        processConvertedValues(dataList, account)
        return VtResponseBody(body = dataList, rawResponse = httpResponse)
    }

    override suspend fun create(account: Account, model: DvirForm): VtResponseBody<DvirForm> {
        return uploadDvirForm(account, model)
    }

    override suspend fun update(
        account: Account,
        model: DvirForm,
        requestParams: Map<String, String>
    ): VtResponseBody<DvirForm> {
        return uploadDvirForm(account, model)
    }

    private suspend fun uploadDvirForm(account: Account, model: DvirForm): VtResponseBody<DvirForm> {
        // The converter takes a list, so the single form is wrapped as a one-element list for the
        // "json" part.
        val jsonRequestBody: RequestBody = converter.convertRequestBody(mutableListOf(model))

        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("json", null, jsonRequestBody)

        val uploadedMediaMap = HashMap<String, Media>()

        model.areas.forEach { area ->
            area.dvirPoints.forEach { point ->
                point.media.forEach { media ->
                    if (media.serverId == 0L) {
                        val mediaFile = File(media.absolutePath)
                        if (mediaFile.exists()) {
                            builder.addFormDataPart(
                                media.name,
                                media.name,
                                RequestBody.create(OkHttpHelper.MEDIA_TYPE_JPEG, mediaFile)
                            )

                            // The map is keyed by name, so two media with the same name both get
                            // attached, but only the last one is kept for the id update.
                            uploadedMediaMap[media.name] = media
                        }
                    }
                }
            }
        }

        val requestParams = HashMap<String, String>()
        // A form without a server id is created and one with an id is updated; the verb travels as
        // the _method query parameter while the request itself is always a POST.
        if (model.serverId == 0L) {
            requestParams["_method"] = "POST"
        } else {
            requestParams["_method"] = "PUT"
        }

        val httpResponse = okHttpHelper.executeCall(
            okHttpHelper.buildPostRequest(
                account,
                apiRequestPath,
                body = builder.build(),
                queryParameters = requestParams
            )
        )

        val responseBody = getSingleModelFromResponse(httpResponse, account)
        // If the response has no parsed body, the local media rows keep serverId 0 and are sent
        // again on the next upload.
        responseBody.body?.let {
            updateMediaServerIds(uploadedMediaMap, it)
        }

        return responseBody
    }

    private fun updateMediaServerIds(mediaMap: Map<String, Media>, model: DvirForm) {
        model.areas.forEach { area ->
            area.dvirPoints.forEach { point ->
                point.media.forEach { pointMedia ->
                    mediaMap[pointMedia.name]?.let { localMedia ->
                        localMedia.serverId = pointMedia.serverId
                        pointMedia.id = localMedia.id

                        dvirPointMediaDbHelper.update(localMedia)
                    }
                }
            }
        }
    }

    /**
     * Each form's own media are checked first, then the media under every area's points.
     */
    override suspend fun processConvertedValues(dataList: List<DvirForm>, account: Account) {
        dataList.forEach {
            it.media.forEach { media ->
                parserUtils.checkMediaFileExists(media, account)
            }

            checkForDvirPointMedias(parserUtils, it, account)
        }
    }

    private suspend fun checkForDvirPointMedias(
        parserUtils: ParserUtils,
        model: DvirForm,
        account: Account
    ) {
        model.areas.forEach { area ->
            area.dvirPoints.forEach { point ->
                point.media.forEach { parserUtils.checkMediaFileExists(it, account) }
            }
        }
    }
}
