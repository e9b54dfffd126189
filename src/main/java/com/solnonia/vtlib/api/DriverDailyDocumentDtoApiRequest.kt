/*
 * Sends one driver daily document with its not-yet-uploaded media as a single multipart request,
 * and uses the same path for create and update. The document's JSON goes in a "json" part. Each
 * media whose serverId is 0 and whose file exists is added as a JPEG part and remembered by name.
 * After the call, media ids in the response are matched by name and saved to the local media rows.
 * The HTTP verb sent is POST, with "_method" set to POST or PUT by the document's server id. Lists
 * parsed from the server drop documents without a driver daily id, and the media files of the rest
 * are checked.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dto.DriverDailyDocumentDto
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody

class DriverDailyDocumentDtoApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val dailyDocumentMediaDao: DriverDailyDocumentMediaDao,
    private val parserUtils: ParserUtils
) : OkHttpApiRequest<DriverDailyDocumentDto>(
    okHttpHelper,
    apiPath,
    JsonConverter(DriverDailyDocumentDto::class.java, gson, dispatcherProvider)
) {

    override suspend fun create(account: Account, dto: DriverDailyDocumentDto): VtResponseBody<DriverDailyDocumentDto> {
        return uploadDriverDailyDocument(account, dto)
    }

    /**
     * Params are ignored; the POST/PUT choice comes only from dto.serverId.
     */
    override suspend fun update(
        account: Account,
        dto: DriverDailyDocumentDto,
        params: Map<String, String>
    ): VtResponseBody<DriverDailyDocumentDto> {
        return uploadDriverDailyDocument(account, dto)
    }

    private suspend fun uploadDriverDailyDocument(
        account: Account,
        dto: DriverDailyDocumentDto
    ): VtResponseBody<DriverDailyDocumentDto> {
        // The single document is wrapped in a one-element list before conversion.
        val jsonBody = converter.convertRequestBody(mutableListOf(dto))

        // Keyed by media name and holding only media attached to this request, so the response can
        // be matched back to local rows.
        val imageMediaByServerId = HashMap<String, DriverDailyDocumentMedia>()

        val multipartBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("json", null, jsonBody)

        // Only media not yet on the server are uploaded
        dto.media.filter { media -> media.serverId == 0L }.forEach { media ->
            val mediaFile = File(media.absolutePath)
            // A missing file is skipped, so it is not uploaded, not matched later, and keeps
            // serverId 0.
            if (mediaFile.exists()) {
                multipartBuilder.addFormDataPart(
                    media.name,
                    media.name,
                    RequestBody.create(OkHttpHelper.MEDIA_TYPE_JPEG, mediaFile)
                )
                // With duplicate names both parts are sent, but the later media replaces the
                // earlier one in the map.
                imageMediaByServerId[media.name] = media
            }
        }

        val params = HashMap<String, String>()
        // For example, serverId 0 gives "POST" and serverId 42 gives "PUT".
        params["_method"] = if (dto.serverId == 0L) "POST" else "PUT"
        val request = okHttpHelper.buildPostRequest(
            account,
            apiRequestPath,
            multipartBuilder.build(),
            params
        )

        val response = okHttpHelper.executeCall(request)
        val apiResponse = getSingleModelFromResponse(response, account)

        val body = apiResponse.body
        // With no response body, no media ids are written back.
        if (body != null) {
            updateMediaServerIds(imageMediaByServerId, body)
        }

        return apiResponse
    }

    private suspend fun updateMediaServerIds(
        imageMediaByServerId: Map<String, DriverDailyDocumentMedia>,
        body: DriverDailyDocumentDto
    ) {
        // For each response media whose name matches an uploaded one, the local row takes the
        // server id and the response object takes the local id. The row is then persisted through
        // the DAO, so a later sync no longer sees serverId 0.
        for (media in body.media) {
            val imageMedia = imageMediaByServerId[media.name]
            if (imageMedia != null) {
                imageMedia.serverId = media.serverId
                media.id = imageMedia.id
                dailyDocumentMediaDao.update(imageMedia)
            }
        }
    }

    override suspend fun processConvertedValues(list: List<DriverDailyDocumentDto>, account: Account) {
        // The caller's list must support removal, because entries are removed in place through the
        // iterator.
        val iterator = (list as MutableList<DriverDailyDocumentDto>).listIterator()
        while (iterator.hasNext()) {
            val dto = iterator.next()
            if (dto.driverDailyId != 0L) {
                for (media in dto.media) {
                    parserUtils.checkMediaFileExists(media, account)
                }
            } else {
                iterator.remove() // drop documents that have no driver daily
            }
        }
    }
}
