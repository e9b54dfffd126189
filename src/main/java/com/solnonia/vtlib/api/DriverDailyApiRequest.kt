/*
 * Wraps the generic create and update requests for driver dailies. After the record is sent, a
 * certified PDF is posted to the certified-logs endpoint, and when an update returns uncertified,
 * the server copy for that log date is deleted instead. A failed first upload is stored as a
 * FailedResourceSync row holding the file path. retryUploadPdf later re-posts that file through
 * the same doUpload and deletes the row on success, when stale, or after repeated non-IO failures.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import java.io.IOException
import kotlinx.coroutines.coroutineScope
import okhttp3.MultipartBody
import okhttp3.RequestBody

class DriverDailyApiRequest(
    context: Context,
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val failedResourceSyncDbHelper: FailedResourceSyncDbHelper
) :
    OkHttpApiRequest<IDriverDaily>(
        okHttpHelper, apiPath,
        JsonConverter(DriverDaily::class.java, gson, dispatcherProvider)
    ) {
    /**
     * The application context is kept instead of the given one, so this object does not hold a
     * caller's short-lived context while resolving strings and files.
     */
    private val appContext = context.applicationContext

    override suspend fun create(account: Account, item: IDriverDaily): VtResponseBody<out IDriverDaily> {
        val response = super.create(account, item)
        response.body?.apply {
            // The body's id is overwritten with the local item's id before the PDF step uses it
            // and before it is returned.
            id = item.id
            // uploadGeneratedPdf checks certified itself, so an uncertified create sends nothing
            // more.
            uploadGeneratedPdf(account, this)
        }
        return response
    }

    override suspend fun update(account: Account, item: IDriverDaily, map: Map<String, String>): VtResponseBody<out IDriverDaily> {
        val response = super.update(account, item, map)
        response.body?.apply {
            id = item.id
            // The choice uses the certified flag from the server response, not from the item that
            // was sent.
            if (certified) {
                uploadGeneratedPdf(account, this)
            } else {
                deleteServerGeneratedPdf(account, this)
            }
        }
        return response
    }

    private suspend fun deleteServerGeneratedPdf(account: Account, item: IDriverDaily) {
        coroutineScope {
            // Delete failures are logged and reported but never rethrown, so they cannot fail the
            // update that triggered them.
            try {
                val map = mapOf("log-date" to item.logDate.toString())
                val call = okHttpHelper.buildDeleteRequest(account, appContext.getString(R.string.api_certified_logs), map)
                okHttpHelper.executeCall(call).close()
            } catch (e: Exception) {
                val exception = VtReportErrorException("$TAG.Failed to sent delete DriverDaily PDF request", e)
                Log.e(TAG, exception.message, e)
                FirebaseCrashlytics.getInstance().recordException(exception)
                CrashUtils.logToDebugFile(exception)
            }
        }
    }

    private suspend fun uploadGeneratedPdf(account: Account, driverDaily: IDriverDaily) {
        if (!driverDaily.certified) return
        // The PDF for the current app language is tried first, then the default file; with neither
        // present there is no upload and no retry record.
        var file = VtFileUtils.getCertifiedLogFile(appContext, driverDaily, VtLocale.instance.language)

        if (!file.exists()) {
            file = VtFileUtils.getCertifiedLogFile(appContext, driverDaily)

            if (!file.exists()) return
        }

        // Any exception, IO or not, becomes a retry record instead of propagating, so create and
        // update still return the server response.
        try {
            doUpload(driverDaily, file, account)
        } catch (e: Exception) {
            createFailedResourceSyncRecord(driverDaily, file, e)
        }
    }

    private suspend fun doUpload(driverDaily: IDriverDaily, file: File, account: Account) {
        // Shared by first uploads and retries: a multipart form with the PDF and its log date. The
        // response is closed unread, so success only means executeCall did not throw.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, file))
            .addFormDataPart("log-date", driverDaily.logDate.toString("YYYY-MM-dd"))
            .build()

        val postRequest = okHttpHelper.buildPdfPostRequest(
            account, appContext.getString(R.string.api_certified_logs), requestBody, hashMapOf()
        )

        okHttpHelper.executeCall(postRequest).close()
    }

    suspend fun retryUploadPdf(account: Account, failedResourceSync: FailedResourceSync, driverDaily: IDriverDaily) {
        // A retry only makes sense while the daily is still certified and unchanged since the
        // record was written. A later edit gives a different lastChangedDate, and the row is
        // dropped.
        val pdfUnchangedSinceLastUpload = driverDaily.certified &&
                failedResourceSync.objectLastChangedDate.isEqual(driverDaily.lastChangedDate)

        val file = File(failedResourceSync.absolutePath)

        // A stale or missing PDF is not worth retrying; drop the record
        if (!pdfUnchangedSinceLastUpload || !file.exists()) {
            failedResourceSyncDbHelper.delete(failedResourceSync.id)
            return
        }

        try {
            doUpload(driverDaily, file, account)

            failedResourceSyncDbHelper.delete(failedResourceSync.id)
        } catch (e: Exception) {
            // IOExceptions are expected, just retry next sync. Otherwise, log the exception
            if (e is IOException || e.cause is IOException || e is RecoverableServerException) {
                return
            }

            val maxNumNonIoFailures = 5

            // For example, a row at count 4 fails, becomes 5 and is kept. Its next non-IO failure
            // finds 5 >= 5, so the row is deleted and reported once.
            if (failedResourceSync.numNonIoFailures >= maxNumNonIoFailures) {
                failedResourceSyncDbHelper.delete(failedResourceSync.id)

                val exception = VtReportErrorException(
                    "Failed to upload certified log after $maxNumNonIoFailures" +
                            " attempts for ${driverDaily.logDate}. Server id = ${driverDaily.serverId}", e
                )

                CrashUtils.logToDebugFile(exception)
                FirebaseCrashlytics.getInstance().recordException(exception)
                Log.e(TAG, "Error uploading certified log", e)
            } else {
                failedResourceSync.numNonIoFailures = failedResourceSync.numNonIoFailures + 1
                failedResourceSyncDbHelper.update(failedResourceSync)
            }
        }
    }

    private fun createFailedResourceSyncRecord(driverDaily: IDriverDaily, file: File, e: Exception) {
        val failedResourceSync = FailedResourceSync.fromDriverDaily(driverDaily, file)
        failedResourceSyncDbHelper.insert(failedResourceSync)
        // This path reports only to the debug file, unlike the delete failure, which also goes to
        // Crashlytics and the log.
        val exp = VtReportErrorException("$TAG.Driver Daily PDF upload error ${driverDaily.logDate}", e)
        CrashUtils.logToDebugFile(exp)
    }
}
