/*
 * Sends ELD compliance traffic to the server: a JSON submission and a GET ping that both parse a
 * JSON reply, two multipart email uploads that carry report files, and a JSON data-transfer
 * request. Each method has OkHttpHelper build a request for the given Account and a path read from
 * string resources, then execute it. Beyond the application context, Gson, the helper and the
 * device preferences, the class keeps no state between calls. The two parsing methods close the
 * response in a finally block, and a malformed JSON reply surfaces as VtParseException rather than
 * JsonSyntaxException.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.solnonia.hos.model.impl.FmcsaPingResponseModel
import com.solnonia.hos.model.impl.FmcsaResponseModel
import com.solnonia.hos.model.impl.FmcsaSubmitModel
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.okhttp.OkHttpHelper.Companion.MEDIA_TYPE_CSV
import com.solnonia.vtlib.okhttp.OkHttpHelper.Companion.MEDIA_TYPE_JSON
import com.solnonia.vtlib.okhttp.OkHttpHelper.Companion.MEDIA_TYPE_PDF
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FmcsaApiRequest(
        context: Context,
        private val gson: Gson,
        private val okHttpHelper: OkHttpHelper,
        private val devicePrefs: VtDevicePreferences
) {

    /**
     * Only the application context is kept, so holding this object does not hold on to whatever
     * context was passed in; it is used just to read the API path strings.
     */
    private val appContext = context.applicationContext

    suspend fun submit(account: Account, model: FmcsaSubmitModel): FmcsaResponseModel? {
        val json = gson.toJson(model, FmcsaSubmitModel::class.java)
        val body = RequestBody.create(MEDIA_TYPE_JSON, json)
        val call = okHttpHelper.buildPostRequest(account, appContext.getString(R.string.api_fmcsa_submit), body, null)
        val response = okHttpHelper.executeCall(call)
        // A response with no body makes the method return null before any parsing is attempted.
        val jsonReader = response.body?.charStream() ?: return null

        // The finally block closes the response whether Gson returns a model or the catch
        // rethrows.
        return try {
            gson.fromJson(jsonReader, FmcsaResponseModel::class.java)
        } catch (ex: JsonSyntaxException) {
            throw VtParseException("Error parsing JSON.", ex)
        } finally {
            response.close()
        }
    }

    suspend fun ping(
            account: Account,
            eldIdentifier: String,
            eldRegistrationId: String,
            device: VbusDevice
    ): FmcsaPingResponseModel? {
        // These values are handed to buildGetRequest as its parameter map; the device combination
        // is the literal prefix ANDROID. followed by the VbusDevice name.
        val postData = mapOf(
                "eld-identifier" to eldIdentifier,
                "eld-registration-id" to eldRegistrationId,
                "device-combination" to "ANDROID." + device.name
        )
        val call = okHttpHelper.buildGetRequest(account, appContext.getString(R.string.api_fmcsa_ping), postData)
        val response = okHttpHelper.executeCall(call)
        val jsonReader = response.body?.charStream() ?: return null
        return try {
            gson.fromJson(jsonReader, FmcsaPingResponseModel::class.java)
        } catch (ex: JsonSyntaxException) {
            throw VtParseException("Error parsing JSON.", ex)
        } finally {
            response.close()
        }
    }

    suspend fun sendEmail(
            account: Account,
            file: File,
            eldIdentifier: String,
            eldRegistrationId: String,
            emailMessage: String,
            device: VbusDevice) {

        // Only the device combination goes into the query map here; the identifiers, the PDF and
        // the message travel as multipart form parts.
        val queryData = mapOf(
                "device-combination" to "ANDROID." + device.name
        )

        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("eld-identifier", eldIdentifier)
                .addFormDataPart("eld-registration-id", eldRegistrationId)
                .addFormDataPart("eld-file", file.name, RequestBody.create(MEDIA_TYPE_PDF, file))
                .addFormDataPart("email-message", emailMessage)

        // In internal debug mode an extra debug=true form field is added, whereas
        // sendCanadianEmail puts the same flag into the query map.
        if (devicePrefs.isDebugModeInternal) {
            requestBody.addFormDataPart("debug", "true")
        }

        val call = okHttpHelper.buildPdfPostRequest(
                account, appContext.getString(R.string.api_fmcsa_email), requestBody.build(), queryData)
        okHttpHelper.executeCall(call)
    }

    suspend fun sendCanadianEmail(
            account: Account, recipient: String, subject: String,
            csv: File, pdf: File, pdf2: File,
            eldIdentifier: String,
            eldRegistrationId: String,
            emailMessage: String,
            device: VbusDevice) {
        // Unlike sendEmail, recipient, subject, both identifiers, the device combination and the
        // debug flag all go into the query map, while only the files and the message become form
        // parts.
        val queryData = hashMapOf<String, String>()
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)

        queryData["recipient"] = recipient
        queryData["subject"] = subject

        queryData["eld-identifier"] = eldIdentifier
        queryData["eld-registration-id"] = eldRegistrationId

        queryData["device-combination"] = "ANDROID." + device.name

        if (devicePrefs.isDebugModeInternal) {
            queryData["debug"] = "true"
        }

        requestBody.addFormDataPart("eld-file-1", csv.name, RequestBody.create(MEDIA_TYPE_CSV, csv))
        requestBody.addFormDataPart("eld-file-2", pdf.name, RequestBody.create(MEDIA_TYPE_PDF, pdf))

        // The CSV and the first PDF are always attached; the second PDF is added as a third part
        // only when its file exists on disk.
        if (pdf2.exists()) {
            requestBody.addFormDataPart("eld-file-3", pdf2.name, RequestBody.create(MEDIA_TYPE_PDF, pdf2))
        }

        requestBody.addFormDataPart("email-message", emailMessage)

        val call = okHttpHelper.buildPdfPostRequest(
                account, appContext.getString(R.string.api_ccmta_email), requestBody.build(), queryData)
        okHttpHelper.executeCall(call)
    }

    suspend fun requestDataTransfer(
            account: Account,
            model: CcmtaServerModel
    ) {
        val json = gson.toJson(model, CcmtaServerModel::class.java)
        val body = RequestBody.create(MEDIA_TYPE_JSON, json)
        val call = okHttpHelper.buildPostRequest(
                account, appContext.getString(R.string.api_ccmta_server_data_transfer), body, null)
        okHttpHelper.executeCall(call)
    }

    /**
     * Request body for requestDataTransfer, serialized by Gson from these properties, including
     * the two RDateTime bounds and the driver and asset id lists.
     */
    data class CcmtaServerModel(
            val comment: String,
            val fromDateTime: RDateTime,
            val toDateTime: RDateTime,
            val driverIds: List<Long>,
            val assetIds: List<Long>,
            val recipient: String
    )
}
