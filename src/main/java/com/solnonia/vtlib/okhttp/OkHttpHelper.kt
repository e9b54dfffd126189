/*
 * Builds OkHttp calls aimed at the server configured in device preferences and runs them as
 * suspending calls that turn failed responses into library exceptions. Every builder stamps the
 * same client headers, an auth header whose name depends on SSO, the session credentials read from
 * AccountManager, and the account name. executeCall enqueues the call through Firebase
 * Performance's OkHttp wrapper while on the IO dispatcher, resumes with any successful response,
 * and otherwise picks an exception by status code. A 500 goes to the exception parser, and the
 * authentication-related codes go to handleAuthenticationError. Cancelling the waiting coroutine
 * cancels the underlying call.
 */
package com.solnonia.vtlib.okhttp

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.os.Build
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtAccountDeactivatedException
import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.exceptions.VtDriverDeactivatedException
import com.solnonia.vtlib.exceptions.VtInterruptedException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.exceptions.VtLicenseExpiredOrDeactivatedError
import com.solnonia.vtlib.exceptions.VtNoLicenseFoundError
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.exceptions.VtTimeoutException
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.VtGlobals
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class OkHttpHelper(
    private val appContext: Context,
    private val okHttpClient: OkHttpClient,
    private val accountManager: AccountManager,
    private val accountGeneral: AccountGeneral,
    private val devicePrefs: VtDevicePreferences,
    private val exceptionParser: SolnoNiaExceptionParser,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    companion object {
        val MEDIA_TYPE_JPEG = "image/jpeg".toMediaType()
        val MEDIA_TYPE_PDF = "application/pdf".toMediaType()
        val MEDIA_TYPE_CSV = "text/csv".toMediaType()
        val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()

        /**
         * Produces "VT-Android/<package>;<versionName>" from VtApplication.instance, so the
         * application instance must already be set before any request is built.
         */
        fun getXClientIdentifier(): String {
            return "VT-Android/${VtApplication.instance.packageName};${VtGlobals.getAppVersionName(VtApplication.instance)}"
        }
    }

    /**
     * A fresh client is derived on every call, so each PDF upload gets its own instance with
     * 300-second read and write timeouts layered over the shared client's settings.
     */
    private fun getPdfOkHttpClient() = okHttpClient.newBuilder()
        .readTimeout(300, TimeUnit.SECONDS)
        .writeTimeout(300, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * A null account always yields "Cookie". The header value comes from getSessionIds, which
     * tests the account's "SSO_AUTH" user data rather than isSSOAuthEnabled, so the header name
     * and the value format are decided by separate checks.
     */
    private fun getAuthHeader(account: Account?): String {
        return if (account != null && accountGeneral.isSSOAuthEnabled(account)) {
            "Authorization"
        } else {
            "Cookie"
        }
    }

    /**
     * Uses pageUrl as given rather than getUrl, so the stored server, port and scheme are not
     * applied. Its headers repeat those in getBaseBuilder and have to be kept in step with it by
     * hand.
     */
    fun buildHeadRequest(account: Account?, pageUrl: String): Call {
        val builder = Request.Builder().url(pageUrl)
            .addHeader("X-Client-Identifier", getXClientIdentifier())
            .addHeader("X-Source", "Android App " + Build.MODEL)
            .addHeader("X-Source-Version", VtGlobals.getAppVersionName(VtApplication.instance))
            .addHeader(getAuthHeader(account), getSessionIds(account))

        // With no account the "vt-account" header is still sent, but its value is empty.
        val req = builder.addHeader("vt-account", account?.name ?: "").head().build()
        return okHttpClient.newCall(req)
    }

    /**
     * No method is set, so Request.Builder's default of GET is used.
     */
    fun buildGetRequest(account: Account?, api: String, queryParameters: Map<String, String>?): Call {
        val req = getBaseBuilder(account, api, queryParameters).build()
        return okHttpClient.newCall(req)
    }

    /**
     * Same headers as buildHeadRequest but sent as a GET to the full pageUrl.
     */
    fun buildGetPageRequest(account: Account?, pageUrl: String): Call {
        val builder = Request.Builder().url(pageUrl)
            .addHeader("X-Client-Identifier", getXClientIdentifier())
            .addHeader("X-Source", "Android App " + Build.MODEL)
            .addHeader("X-Source-Version", VtGlobals.getAppVersionName(VtApplication.instance))
            .addHeader(getAuthHeader(account), getSessionIds(account))

        val req = builder.addHeader("vt-account", account?.name ?: "").build()
        return okHttpClient.newCall(req)
    }

    fun buildPdfPostRequest(
        account: Account?,
        api: String,
        body: RequestBody,
        queryParameters: Map<String, String>?
    ): Call {
        val req = getBaseBuilder(account, api, queryParameters).post(body).build()
        // Sent through the long-timeout client from getPdfOkHttpClient instead of the shared one.
        return getPdfOkHttpClient().newCall(req)
    }

    fun buildPostRequest(
        account: Account?,
        api: String,
        body: RequestBody,
        queryParameters: Map<String, String>?
    ): Call {
        val req = getBaseBuilder(account, api, queryParameters).post(body).build()
        return okHttpClient.newCall(req)
    }

    fun buildPutRequest(
        account: Account?,
        api: String,
        body: RequestBody,
        queryParameters: Map<String, String>?
    ): Call {
        val req = getBaseBuilder(account, api, queryParameters).put(body).build()
        return okHttpClient.newCall(req)
    }

    fun buildDeleteRequest(account: Account?, api: String, queryParameters: Map<String, String>? = null): Call {
        val req = getBaseBuilder(account, api, queryParameters).delete().build()
        return okHttpClient.newCall(req)
    }

    /**
     * Shared starting point for the GET, POST, PUT and DELETE builders; callers only add the
     * method and body.
     */
    private fun getBaseBuilder(
        account: Account?,
        api: String,
        queryParameters: Map<String, String>?
    ): Request.Builder {
        val url = getUrl(api, queryParameters)

        return Request.Builder().url(url)
            .addHeader("X-Client-Identifier", getXClientIdentifier())
            .addHeader("X-Source", "Android App " + Build.MODEL)
            .addHeader("X-Source-Version", VtGlobals.getAppVersionName(VtApplication.instance))
            .addHeader(getAuthHeader(account), getSessionIds(account))
            .addHeader("vt-account", account?.name ?: "")
    }

    /**
     * Builds the auth header value from data stored on the account. When "SSO_AUTH" is "ACTIVE"
     * and the token is "abc", the result is "Bearer abc". Otherwise, with token "abc", no
     * "GENERIC_COOKIES_TOKEN" and a load balancer token "x", the result is "JSESSIONID=abc;
     * AWSELB=x".
     */
    fun getSessionIds(account: Account?): String {
        val jsessionId: String?
        var awsElbSessionId: String?
        val ssoAuthStatus: String?

        if (account == null) {
            jsessionId = null
            awsElbSessionId = null
            ssoAuthStatus = null
        } else {
            // peekAuthToken returns only the cached token for this type and never prompts, so it
            // may be null.
            jsessionId = accountManager.peekAuthToken(account, "Full access")
            awsElbSessionId = accountManager.getUserData(account, "GENERIC_COOKIES_TOKEN")
            ssoAuthStatus = accountManager.getUserData(account, "SSO_AUTH")
            // Without stored cookies, fall back to the load balancer session cookie
            if (awsElbSessionId == null) {
                // Used only when generic cookies are absent, and wrapped as an AWSELB cookie. If
                // this token is missing too, the cookie part stays null and becomes empty below.
                val serverCookie = accountManager.getUserData(account, "LOAD_BALANCER_SESSION_TOKEN")
                awsElbSessionId = serverCookie?.let {
                    String.format("AWSELB=%s", serverCookie)
                }
            }
        }

        // Exact, case-sensitive comparison; any other stored value, or none, takes the cookie
        // format.
        val sessionIds = if (ssoAuthStatus == "ACTIVE") {
            "Bearer ${jsessionId ?: ""}"
        } else {
            String.format(
                "JSESSIONID=%1\$s; %2\$s",
                jsessionId,
                awsElbSessionId ?: ""
            )
        }

        return sessionIds
    }

    fun getUrl(api: String, queryParameters: Map<String, String>?): HttpUrl {
        val protocol = if (devicePrefs.isUseHttpsProtocol) "https" else "http"
        val server = devicePrefs.server
        val port = devicePrefs.port

        val urlBuilder = HttpUrl.Builder()
            .scheme(protocol)
            .host(server)
            .port(port)
            .addPathSegments(api)

        // Null or empty parameter maps add no query string.
        queryParameters?.forEach {
            urlBuilder.addQueryParameter(it.key, it.value)
        }

        return urlBuilder.build()
    }

    /**
     * Always runs on the shared client, whatever timeouts the request might need.
     */
    suspend fun executeRequest(request: Request): Response {
        return executeCall(okHttpClient.newCall(request))
    }

    suspend fun executeCall(call: Call): Response {
        // suspendCancellableCoroutine bridges OkHttp's callback to the coroutine; the callback
        // resumes it exactly once, from OkHttp's dispatcher thread.
        return withContext(dispatcherProvider.io) {
            suspendCancellableCoroutine<Response> { cont ->
                cont.invokeOnCancellation { call.cancel() }

                FirebasePerfOkHttpClient.enqueue(call, object : Callback {

                    override fun onResponse(call: Call, response: Response) {
                        // Successful (2xx) responses are passed on unread and still open, so the
                        // caller owns closing the body.
                        if (response.isSuccessful) cont.resume(response)
                        else try {
                            var ex: Exception

                            // Checked in order: 500 is parsed into a server exception; 401, 403
                            // and the two deactivation codes become authentication errors; 400,
                            // 404, 408, 502, 503 and 504 become recoverable errors after the
                            // response is closed by use; any other code keeps the response inside
                            // VtRequestExecutionException.
                            if (response.code == 500) ex = handleServerError(response)
                            else if (response.code == 401 || response.code == 403
                                || response.code == ErrorCode.AccountDeactivated.value
                                || response.code == ErrorCode.DriverDeactivated.value
                            ) ex = handleAuthenticationError(response)
                            else if (response.code == 400
                                || response.code == 404
                                || response.code == 408
                                || response.code == 502
                                || response.code == 503
                                || response.code == 504
                            ) ex = response.use { RecoverableServerException(
                                "An unexpected server error has occurred. Code: ${response.code}",
                                null,
                                response.code
                            ) }
                            else ex = VtRequestExecutionException(response, "Request completed with code: ${response.code}", null)

                            cont.resumeWithException(ex)
                        } catch (ex: Exception) {
                            // Any exception thrown while building the error, such as a runtime
                            // failure in the parser, still resumes the coroutine so the caller
                            // does not hang.
                            cont.resumeWithException(ex)
                        }
                    }

                    // SocketTimeoutException is a subclass of InterruptedIOException, so it must
                    // be tested first to be reported as a timeout. SSLException passes through
                    // unwrapped, and every other IOException becomes VtIoException.
                    override fun onFailure(call: Call, e: IOException) {
                        var ex: Exception = e

                        if (e is SocketTimeoutException)
                            ex = VtTimeoutException("A timeout error has occurred while executing this request.", e)
                        else if (e is InterruptedIOException)
                            ex = VtInterruptedException("Request interrupted", e)
                        else if (e !is SSLException)
                            ex = VtIoException("Error reading response from server", e)

                        cont.resumeWithException(ex)
                    }

                })
            }
        }
    }

    /**
     * Reads the whole body as text, which consumes and closes it, and the body text outranks the
     * status code. For example, a 403 whose body contains "No user license found" becomes a
     * no-license authentication error, while a plain 403 falls through to AccessDeniedException.
     */
    internal fun handleAuthenticationError(response: Response): SolnoNiaException {
        return try {
            val body = response.body?.string() ?: ""

            if (body.contains("No user license found")) {
                val msg = appContext.getString(R.string.error_no_license_found)
                VtAuthenticationException(response, msg, VtNoLicenseFoundError())
            } else if (body.contains("User license expired or deactivated")) {
                val err = appContext.getString(R.string.error_license_expired_or_deactivated)
                VtAuthenticationException(response, err, VtLicenseExpiredOrDeactivatedError())
            } else {
                when {
                    // Only 401 gets the credentials message. A 403 with no recognized body text
                    // reaches the else branch.
                    response.code == 401 ->
                        VtAuthenticationException(response, "Invalid user id or password")
                    response.code == ErrorCode.AccountDeactivated.value ->
                        VtAuthenticationException(
                            response,
                            appContext.getString(R.string.error_account_deactivated),
                            VtAccountDeactivatedException()
                        )
                    response.code == ErrorCode.DriverDeactivated.value ->
                        VtAuthenticationException(
                            response,
                            appContext.getString(R.string.error_driver_deactivated),
                            VtDriverDeactivatedException()
                        )
                    else -> AccessDeniedException("Access denied", null)
                }
            }
        } catch (ex: IOException) {
            // A body that cannot be read is reported as an I/O failure instead of an
            // authentication error.
            VtIoException("Error reading authentication error from server", ex)
        }
    }

    /**
     * Parsing of 500 responses is delegated to the exception parser with its flag set to false; an
     * IOException while reading is wrapped in VtIoException.
     */
    internal fun handleServerError(response: Response): SolnoNiaException {
        return try {
            exceptionParser.parseException(response, false)
        } catch (ex: IOException) {
            VtIoException("Error reading error response from server", ex)
        }
    }

}
