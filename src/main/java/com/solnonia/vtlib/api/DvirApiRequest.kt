/*
 * Sends DVIR records to the server over OkHttp as multipart form posts that carry the JSON body
 * together with any signature images not yet uploaded. Both create and update go through
 * uploadDvir, put the local id back on the returned record, and then try to upload the generated
 * PDF report if the DVIR is certified. A failed PDF upload is stored as a FailedResourceSync row,
 * and retryUploadPdf later replays it: the row is deleted on success or when stale, kept on
 * IO-type failures, and other failures are counted up to a limit. Records parsed from responses
 * have their signature media checked in processConvertedValues.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import java.io.IOException
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Uses a JsonConverter for Dvir; okHttpHelper, apiRequestPath and converter are inherited from
 * OkHttpApiRequest.
 */
class DvirApiRequest constructor(
    context: Context,
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val failedResourceSyncDbHelper: FailedResourceSyncDbHelper,
    private val parserUtils: ParserUtils
) : OkHttpApiRequest<Dvir>(okHttpHelper, apiPath, JsonConverter(Dvir::class.java, gson, dispatcherProvider)) {

    /**
     * Holds the application context, which is used for file lookups, string resources and building
     * signature request bodies.
     */
    private val appContext = context.applicationContext

    suspend fun getLatestByEquipmentId(account: Account, equipId: Long, queryParams: Map<String, String>): VtResponseBody<Dvir> {
        // The equipment id is appended to the path, so equipId 42 requests "<apiPath>/latest/42".
        val call = okHttpHelper.buildGetRequest(account, "$apiRequestPath/latest/$equipId", queryParams)
        return getSingleModelFromResponse(okHttpHelper.executeCall(call), account)
    }

    override suspend fun create(account: Account, item: Dvir): VtResponseBody<Dvir> {
        return uploadDvir(account, item).apply {
            // Now that we have the resource's created server id return it in the value
            body?.apply {
                // The PDF upload runs only when the response has a body, and exceptions from
                // doPdfUpload are caught inside uploadGeneratedPdf, so they do not change the
                // response returned here.
                id = item.id
                uploadGeneratedPdf(account, this)
            }
        }
    }

    override suspend fun update(account: Account, item: Dvir, queryParams: Map<String, String>): VtResponseBody<Dvir> {
        return uploadDvir(account, item).apply {
            // Now that we have the resource's server id return it in the value
            body?.apply {
                id = item.id
                uploadGeneratedPdf(account, this)
            }
        }
    }

    private suspend fun uploadDvir(account: Account, item: Dvir): VtResponseBody<Dvir> {
        // The single item is wrapped in a list before conversion and sent as the form part named
        // "json".
        val body = converter.convertRequestBody(mutableListOf(item))
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("json", null, body)
        // The request is always sent as a POST, and the _method parameter carries the intent:
        // serverId 0 means the record is not yet on the server, so "POST" is used; any other value
        // sends "PUT".
        val queryParams = HashMap<String, String>().apply { this["_method"] = if (item.serverId == 0L) "POST" else "PUT" }
        val fileMap = HashMap<String, DvirSignature>()

        // Each signature is added as its own file part, and fileMap records the local object under
        // its part name so that the response can be matched back to it.
        uploadSignature(item.signature, multipartBuilder, fileMap)
        uploadSignature(item.mechanicSignature, multipartBuilder, fileMap)
        uploadSignature(item.reviewingDriverSignature, multipartBuilder, fileMap)

        val call = okHttpHelper.buildPostRequest(account, apiRequestPath, multipartBuilder.build(), queryParams)
        return getSingleModelFromResponse(okHttpHelper.executeCall(call), account).apply {
            this.body?.apply {
                // Only signatures that were actually sent in this request have an entry in
                // fileMap, so the others are left unchanged.
                updateSignatureServerIds(fileMap, signature)
                updateSignatureServerIds(fileMap, mechanicSignature)
                updateSignatureServerIds(fileMap, reviewingDriverSignature)
            }
        }
    }

    private fun updateSignatureServerIds(fileMap: HashMap<String, DvirSignature>, signature: DvirSignature?) {
        signature?.apply {
            // The "encr_" prefix is stripped here just as it is when uploading, so a returned
            // "encr_a.png" and a local "a.png" share the key "a.png". The local object takes the
            // server id, and the returned object takes the local id.
            fileMap[name.removePrefix("encr_")]?.let {
                it.serverId = id
                id = it.id
            }
        }
    }

    private fun uploadSignature(signature: DvirSignature?, builder: MultipartBody.Builder, fileMap: MutableMap<String, DvirSignature>) {
        signature?.let {
            // Signatures that already have a server id, or whose file is missing, are skipped and
            // not resent.
            if (signature.serverId == 0L) {
                if (File(signature.absolutePath).exists()) {
                    val fileName = signature.name.removePrefix("encr_")
                    builder.addFormDataPart(fileName, fileName, signature.asRequestBody(appContext))
                    fileMap[fileName] = it
                }
            }
        }
    }

    private suspend fun uploadGeneratedPdf(account: Account, dvir: Dvir) {

        if (!dvir.isCertified) return // only upload if driver has certified the report

        // Look for the driver's generated report in the current language
        val dvirFile = VtFileUtils
                .getDvirFile(appContext, dvir, account.name, VtLocale.instance.language)
                .run {
                    // If the file for the current language is missing, the default-language file
                    // is used instead.
                    if (exists()) {
                        this
                    } else {
                        // If not found look for the default-language version.
                        VtFileUtils
                                .getDvirFile(appContext, dvir, account.name)
                    }
                }

        // Without any file, the method returns with no upload and no failure record.
        if (!dvirFile.exists()) return

        try {
            doPdfUpload(dvir, dvirFile, account)
        } catch (e: Exception) {
            // track failed upload so we can retry
            createFailedResourceSyncRecord(dvir, dvirFile, e)
        }
    }

    private suspend fun doPdfUpload(dvir: Dvir, dvirFile: File, account: Account) {
        val fileContentDateTime = DateParser.iso8601F.print(dvir.startTime)

        val multipartBuilder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", dvirFile.name, RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, dvirFile))
                .addFormDataPart("dvir-timestamp", fileContentDateTime)
                .addFormDataPart("dvir-type", dvir.inspectionType.name)
                .build()

        val apiUrl = appContext.getString(R.string.api_dvir_reports)
        val queryParams = HashMap<String, String>()

        // The response is closed right away, because only the success or failure of the call
        // matters here.
        return okHttpHelper.executeCall(okHttpHelper.buildPdfPostRequest(account, apiUrl, multipartBuilder, queryParams)).close()
    }

    private fun createFailedResourceSyncRecord(dvir: Dvir, dvirFile: File, e: Exception) {
        // The row keeps the DVIR data and the file path that retryUploadPdf later reads back.
        val failedResourceSync = FailedResourceSync.fromDvir(dvir, dvirFile)
        failedResourceSyncDbHelper.insert(failedResourceSync)
        val exception = VtReportErrorException("${TAG}.DVIR PDF upload error", e)
        CrashUtils.logToDebugFile(exception)
    }

    suspend fun retryUploadPdf(account: Account, failedResourceSync: FailedResourceSync, dvir: Dvir) {

        val dvirFile = File(failedResourceSync.absolutePath)

        // A changed lastChangedDate means the DVIR was edited after the failure, so the stored PDF
        // no longer matches it.
        if (!dvir.isCertified || !failedResourceSync.objectLastChangedDate.isEqual(dvir.lastChangedDate) || !dvirFile.exists()) {
            // If the DVIR has not been certified, its 'lastChangedDate' does not match that of the
            // timestamp of the failed record, or the file is missing, then discard the failed record
            failedResourceSyncDbHelper.delete(failedResourceSync.id)
            return
        }

        var thrownException: Exception? = null

        try {
            doPdfUpload(dvir, dvirFile, account)
            // This delete runs only if doPdfUpload returns without throwing.
            failedResourceSyncDbHelper.delete(failedResourceSync.id)
        } catch (e: Exception) {
            thrownException = e
        }

        thrownException?.apply {
            // For IO-related or recoverable failures, the row is kept unchanged and its counter is
            // not increased.
            if (this is IOException || this.cause is IOException || this is RecoverableServerException) return // will try again later

            val maxNonIoFailures = 5

            // The check runs before the counter is increased. Failures one to five raise
            // numNonIoFailures from 0 to 5, and the sixth non-IO failure finds 5 >= 5, so the row
            // is deleted and the error is reported.
            if (failedResourceSync.numNonIoFailures >= maxNonIoFailures) {
                failedResourceSyncDbHelper.delete(failedResourceSync.id)
                val errMsg = "Failed to upload DVIR report with server id ${dvir.serverId} after $maxNonIoFailures attempts"
                val excep = VtReportErrorException(errMsg, this)
                CrashUtils.logToDebugFile(excep)
                FirebaseCrashlytics.getInstance().recordException(excep)
                Log.e(this@DvirApiRequest.TAG, "Error uploading DVIR report", this)
            } else {
                failedResourceSync.numNonIoFailures = failedResourceSync.numNonIoFailures + 1
                // Saves the new count so that the next retry sees it.
                failedResourceSyncDbHelper.update(failedResourceSync)
            }
        }
    }

    override suspend fun  processConvertedValues(values: List<Dvir>, account: Account) {
        // Runs for every record converted from a server response.
        values.forEach { checkForSignatures(it, account) }
    }

    private suspend fun checkForSignatures(dvir: Dvir, account: Account) {
        // All three signature kinds are checked against the same signature directory, and any that
        // are null are skipped.
        val dir = VtFileUtils.getDvirSignatureDir(appContext)
        dvir.signature?.apply { parserUtils.checkSignatureMediaFileExists(this, account, dir) }
        dvir.mechanicSignature?.apply { parserUtils.checkSignatureMediaFileExists(this, account, dir) }
        dvir.reviewingDriverSignature?.apply { parserUtils.checkSignatureMediaFileExists(this, account, dir) }
    }
}
