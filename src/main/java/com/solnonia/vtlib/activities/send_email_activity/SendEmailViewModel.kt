/*
 * Sends an email with file attachments either through the device or through a server API, and
 * reports the outcome in toasts. sendEmail is the entry point and picks a path from the account's
 * email service provider. The server path then branches by send type and attachment type into an
 * email alert call, a DVIR upload or a certified log upload. Each server upload builds a multipart
 * form of PDF files with custom headers and posts it through OkHttpHelper on the io dispatcher.
 * localeContext must be assigned before sendEmail is called, because sendEmail reads it before
 * choosing a path.
 */
package com.solnonia.vtlib.activities.send_email_activity

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.EmailServiceProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SendEmailViewModel(
    accountGeneral: AccountGeneral,
    private val accountPropUtils: AccountPropertyUtil,
    val appContext: Context,
    private val applicationScope: CoroutineScope,
    val applicationState: ApplicationState,
    val dispatcherProvider: CoroutineDispatcherProvider,
    private val emailUtil: EmailUtil,
    val okHttpHelper: OkHttpHelper,
    userUtils: UserUtils,
) : ViewModel() {
    /**
     * These are the header names used as keys in the custom header map that both server upload
     * methods pass to buildPdfPostRequest.
     */
    companion object {
        private const val APP_NAME = "app-name"
        private const val DVIR_TYPE = "dvir-type"
        private const val DVIR_TIMESTAMP = "dvir-timestamp"
        private const val EMAIL_ADDRESS = "email-address"
        private const val LOG_DATE = "log-date"
        private const val MESSAGE_BODY = "msg-body"
        private const val USER_ID = "user-id"
    }

    /**
     * All localized strings here come from this context, including the toast text, the API
     * endpoint paths and the app name header. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var localeContext: Context

    /**
     * Accepts a comma delimited string of destination/to email address(es).
     */
    private fun sendEmailViaMobile(
        fromEmail: String,
        toEmail: String,
        emailSubject: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>
    ): String {
        return emailUtil.sendEmail(
            toEmail.split(',').toTypedArray(),
            arrayOf(fromEmail),
            emailSubject,
            emailBody,
            EmailUtil.MIME_TYPE_MESSAGE_RFC822,
            urisToAttach
        )
    }

    /**
     * The entered text is passed to EmailUtil unchanged. Nothing here trims or splits it, so a
     * comma list is checked as one string.
     */
    fun isValidEmail(emailAddressEntered: String): Boolean {
        return emailUtil.isEmailValid(emailAddressEntered)
    }

    fun sendEmail(
        fromEmail: String,
        toEmail: String,
        emailBody: String,
        emailSubject: String,
        urisToAttach: ArrayList<Uri>,
        attachmentType: SendEmailActivityDialog.AttachmentType,
        sendType: SendEmailActivityDialog.SendType,
        bundle: Bundle?
    ) {
        // The work runs in the injected applicationScope on the main dispatcher, so toasts can be
        // shown directly. The server senders switch to io themselves, while the mobile path runs
        // on main. The call returns at once, and the outcome appears only as a toast.
        applicationScope.launch(dispatcherProvider.main) {
            Toast.makeText(
                appContext,
                localeContext.getString(R.string.send_email_message),
                Toast.LENGTH_LONG
            ).show()

            // Because this when is used as an expression, it must cover every provider value. Each
            // branch yields the message shown in the closing toast.
            val returnMessage = when (accountPropUtils.emailServiceProvider) {
                EmailServiceProvider.MOBILE -> sendEmailViaMobile(
                    fromEmail,
                    toEmail,
                    emailSubject,
                    emailBody,
                    urisToAttach
                )

                EmailServiceProvider.SERVER -> sendEmailViaServer(
                    fromEmail,
                    toEmail,
                    emailSubject,
                    emailBody,
                    urisToAttach,
                    attachmentType,
                    sendType,
                    bundle
                )
            }

            Toast.makeText(appContext, returnMessage, Toast.LENGTH_LONG).show()
        }
    }

    private suspend fun sendEmailViaServer(
        fromEmail: String,
        toEmail: String,
        emailSubject: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>,
        attachmentType: SendEmailActivityDialog.AttachmentType,
        sendType: SendEmailActivityDialog.SendType,
        bundle: Bundle?
    ): String {
        return if (fromEmail.isNotBlank() && sendType == SendEmailActivityDialog.SendType.RoadsideInspection) {
            sendEmailViaEmailAlert(fromEmail, toEmail, emailSubject, emailBody, urisToAttach)
        } else {
            if (attachmentType == SendEmailActivityDialog.AttachmentType.DVIR) {
                sendEmailViaDvirSender(toEmail, urisToAttach, bundle)
            } else {
                sendEmailViaCertifiedLogSender(toEmail, emailBody, urisToAttach, bundle)
            }
        }
    }

    /**
     * The block object is built from the addresses (toEmail first), subject, body, attachments and
     * this view model. It runs on the io dispatcher, and its string result is returned. fromEmail
     * is never blank when this is reached.
     */
    private suspend fun sendEmailViaEmailAlert(
        fromEmail: String,
        toEmail: String,
        emailSubject: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>
    ): String = withContext(
        dispatcherProvider.io,
        SendEmailViewModelSendEmailViaEmailAlertClosure2(
            toEmail,
            fromEmail,
            emailSubject,
            emailBody,
            urisToAttach,
            this@SendEmailViewModel
        )
    )

    private suspend fun sendEmailViaCertifiedLogSender(
        toEmail: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>,
        bundle: Bundle?
    ): String = withContext(dispatcherProvider.io) {
        // Any exception in the body is logged, reported to Crashlytics and turned into a fixed
        // error string, so the caller still gets a message to toast.
        try {
            val fgSession = applicationState.getForegroundSession()
            // LOG_DATE falls back to an empty string when the bundle is null or lacks
            // EXTRA_LOG_DATES.
            val customHeaders = hashMapOf(
                Pair(USER_ID, "${fgSession.userPrefs.userServerId}"),
                Pair(EMAIL_ADDRESS, toEmail),
                Pair(APP_NAME, localeContext.getString(R.string.app_name)),
                Pair(LOG_DATE, bundle?.getString("EXTRA_LOG_DATES") ?: ""),
                Pair(MESSAGE_BODY, emailBody)
            )

            val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            // Each existing file becomes its own form part, named by its file name, and Uris whose
            // file is missing are skipped. If no file exists, OkHttp's build() throws because a
            // multipart body needs at least one part, and the catch handles that.
            for (uri in urisToAttach) {
                // The non-null assertion throws for a Uri without a path, and the catch below
                // turns that into the error message.
                val file = File(uri.path!!)
                if (file.exists()) {
                    multipartBuilder.addFormDataPart(
                        file.name,
                        file.name,
                        RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, file)
                    )
                }
            }

            // The endpoint path comes from a localized string resource, and the request is tied to
            // the foreground session's Android account.
            val call = okHttpHelper.buildPdfPostRequest(
                fgSession.androidAccount,
                localeContext.getString(R.string.api_certified_log_send_email),
                multipartBuilder.build(),
                customHeaders
            )
            val r = okHttpHelper.executeCall(call)
            if (r.isSuccessful) {
                r.close()
            }

            localeContext.getString(R.string.email_successfully_sent)
        } catch (e: Exception) {
            Log.e(TAG, "Unknown error has occurred sending email", e)
            FirebaseCrashlytics.getInstance()
                .recordException(VtReportErrorException("$TAG: Unknown error has occurred sending email", e))
            "Unknown error has occurred sending email"
        }
    }

    private suspend fun sendEmailViaDvirSender(
        toEmail: String,
        urisToAttach: ArrayList<Uri>,
        bundle: Bundle?
    ): String = withContext(dispatcherProvider.io) {
        try {
            val fgSession = applicationState.getForegroundSession()
            // The DVIR timestamp and type come from the bundle extras. Each falls back to an empty
            // string when it is absent or when the bundle is null.
            val customHeaders = hashMapOf(
                Pair(USER_ID, "${fgSession.userPrefs.userServerId}"),
                Pair(EMAIL_ADDRESS, toEmail),
                Pair(DVIR_TIMESTAMP, bundle?.getString("EXTRA_DVIR_TIMESTAMP") ?: ""),
                Pair(DVIR_TYPE, bundle?.getString("EXTRA_DVIR_TYPE") ?: "")
            )

            val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            // Unlike the certified log upload, this sends at most one part, under the fixed name
            // "file". Given Uris for a missing file and then two present files, only the second
            // Uri is sent.
            for (uri in urisToAttach) {
                val file = File(uri.path!!)
                if (file.exists()) {
                    multipartBuilder.addFormDataPart(
                        "file",
                        file.name,
                        RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, file)
                    )
                    break // Only the first existing file is attached
                }
            }

            val call = okHttpHelper.buildPdfPostRequest(
                fgSession.androidAccount,
                localeContext.getString(R.string.api_dvir_report_send_email),
                multipartBuilder.build(),
                customHeaders
            )
            val r = okHttpHelper.executeCall(call)
            if (r.isSuccessful) {
                r.close()
            }

            localeContext.getString(R.string.email_successfully_sent)
        } catch (e: Exception) {
            // Failure handling matches the certified log sender: log the exception, report it to
            // Crashlytics and return the fixed error text.
            Log.e(TAG, "Unknown error has occurred sending email", e)
            FirebaseCrashlytics.getInstance()
                .recordException(VtReportErrorException("$TAG: Unknown error has occurred sending email", e))
            "Unknown error has occurred sending email"
        }
    }
}
