package com.solnonia.vtlib.activities.send_email_activity

import android.net.Uri
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.R
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import okhttp3.MultipartBody
import okhttp3.RequestBody

// Posts the email with its existing attachment files to the email alert API and returns a status message.
internal class SendEmailViewModelSendEmailViaEmailAlertClosure2(
    private val toEmail: String,
    private val fromEmail: String,
    private val emailSubject: String,
    private val emailBody: String,
    private val urisToAttach: ArrayList<Uri>,
    private val model: SendEmailViewModel,
) : suspend (CoroutineScope) -> String {

    /**
     * Any exception ends in a generic message instead of propagating, so the caller always
     * receives a string.
     */
    override suspend fun invoke(scope: CoroutineScope): String {
        try {
            val params = HashMap<String, String>()
            params["to"] = toEmail
            // The sender address goes in as a CC, so the sender gets a copy; the from field is
            // fixed.
            params["cc"] = fromEmail
            params["subject"] = emailSubject
            params["msgBody"] = emailBody
            params["from"] = "noreply@sender.example"

            val multiBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            urisToAttach.forEach {
                // A null URI path throws here and is caught below as an unknown error.
                val file = File(it.path!!)
                // Missing files are skipped without an error, so an email can be sent with fewer
                // attachments than requested, or none. Each part uses the file name as both its
                // field name and its file name.
                if (file.exists()) multiBodyBuilder.addFormDataPart(file.name, file.name, RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, file))
            }

            val call = model.okHttpHelper.buildPdfPostRequest(
                model.applicationState.foregroundSession.androidAccount,
                model.localeContext.getString(R.string.api_email_alert),
                multiBodyBuilder.build(),
                params
            )
            val response = model.okHttpHelper.executeCall(call)
            // The success message is returned whatever the response status; the response is closed
            // only when it succeeded.
            if (response.isSuccessful) response.close()
            //TODO - the fail action here might be wrong, (could be what failed was limited to the server). Check if this is even going to be called if the server isn't reached (or general comm issue.)
            return model.localeContext.getString(R.string.email_successfully_sent)
        } catch (e: Exception) {
            Log.e(scope.TAG, "Unknown error has occurred sending email", e)
            FirebaseCrashlytics.getInstance().recordException(VtReportErrorException("${scope.TAG}: Unknown error has occurred sending email", e))
            return "Unknown error has occurred sending email"
        }
    }
}
