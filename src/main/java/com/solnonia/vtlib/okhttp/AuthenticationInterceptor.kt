package com.solnonia.vtlib.okhttp

import android.accounts.Account
import android.content.Context
import android.util.Log
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.exceptions.VtSessionTimeoutException
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * This interceptor adds an authentication cookie header.
 */
class AuthenticationInterceptor(
        private val accountGeneral: AccountGeneral,
        private val appContext: Context,
        private val exceptionParser: SolnoNiaExceptionParser,
        private val vtLocalBroadcastEvents: VtLocalBroadcastEvents
) : Interceptor {

    private val accountType: String = appContext.getString(R.string.account_type)
    private val forceLogoutMessage: String = appContext.getString(R.string.force_logout_message)

    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest: Request = chain.request()

        // The vt-account header only routes the request to an account; it is stripped before the
        // request leaves the app, so the server never sees it.
        val accountName: String? = originalRequest.header("vt-account")
        val request: Request = originalRequest
                .newBuilder()
                .removeHeader("vt-account")
                .build()

        // A body with no content type is fully buffered here, so the returned response can be read
        // again by the caller.
        val response: Response = inspectResponse(chain, request, accountName)

        // Internal Server Errors are propagated as misleading auth errors.
        // We can't "know" if its an expired token, but lets guess 401 and retry if at all possible.
        if (!response.isSuccessful && (response.code == 500 || response.code == 401)) {

            // A null accountName or an unknown account gives a null account, and then the response
            // is returned without a retry.
            val account: Account? = accountGeneral.getAccountByName(accountName)

            return retryIfAuthenticationError(response, account, chain)
        }

        return response
    }

    private fun inspectResponse(chain: Interceptor.Chain, request: Request, accountName: String?): Response {

        var response: Response = chain.proceed(request)

        // if server response has no content type we need to copy its response body in order to inspect it
        if (response.body?.contentType() == null) {

            // bytes() reads the whole body into memory and consumes the original stream, which is
            // why it is rebuilt below.
            val byteBody: ByteArray? = response.body?.bytes()

            // safe to assume that if the server breaks connection and orders a logout
            // the message that it sends the body is brief and never really large
            // All other bodies (like images or PDFs) would most definitely be larger
            // than 256 bytes in length
            if (byteBody != null && byteBody.size < 256) {
                // Only an exact UTF-8 match with the configured message triggers the event; the
                // response still goes back to the caller unchanged.
                if (String(byteBody, Charsets.UTF_8).contentEquals(forceLogoutMessage)) {
                    vtLocalBroadcastEvents.publishForceLogoutEvent(
                            accountName
                    )
                }
            }

            response.close()

            // we need to return a new body since the old one is consumed by the inspection
            response = response
                    .newBuilder()
                    .body(byteBody?.toResponseBody(response.body?.contentType()))
                    .build()
        }

        return response
    }

    private fun retryIfAuthenticationError(response: Response, account: Account?, chain: Interceptor.Chain): Response {
        var retried = false
        try {
            // if it is a 401 assume an auth error
            // otherwise try to parse the response from json to see
            // if its a VtSessionTimeoutException

            val forceLoggedOut: Boolean = response.code == 401
            var reloggedIn: Boolean = if (forceLoggedOut) {
                false
            } else {
                // peek is true, so the body stays readable; a body that cannot be parsed lands in the
                // IOException catch below and the original response is returned.
                exceptionParser.parseException(response, peek = true) is VtSessionTimeoutException
            }

            // SSO accounts are never retried here, even on a 401.
            if (account != null
                    && (forceLoggedOut || reloggedIn)
                    && !accountGeneral.isSSOAuthEnabled(account)) {

                // something went wrong with the request.. maybe the token has expired
                // lets try to get a new one
                val newToken: String? = getNewToken(account)

                // if no new token could be obtained the request is not retried. Leave it as it is.
                if (newToken != null) {

                    // GENERIC_COOKIES_TOKEN wins over LOAD_BALANCER_SESSION_TOKEN; the latter is
                    // sent as an AWSELB cookie, for example "AWSELB=abc".
                    val tokenCookies: String? = accountGeneral.accountManager.getUserData(
                            account, "GENERIC_COOKIES_TOKEN"
                    ) ?: accountGeneral.accountManager.getUserData(
                            account, "LOAD_BALANCER_SESSION_TOKEN"
                    )?.let {
                        String.format("AWSELB=%s", it)
                    }

                    // With no extra cookie this yields "JSESSIONID=<token>; ", with a trailing
                    // separator.
                    val cookieHeader: String = String.format(
                            "JSESSIONID=%1\$s; %2\$s",
                            newToken,
                            tokenCookies ?: ""
                    )

                    // Close the Response so we can return a new one on the same thread
                    response.close()
                    retried = true

                    // re-firing the same request here
                    return chain.proceed(
                            response.request.newBuilder().header("Cookie", cookieHeader).build()
                    )
                }
            }
        } catch (ex: IOException) {
            // A failed read or parse keeps the response that was already received rather than
            // failing the call.
            Log.e(TAG, "Error reading server response.", ex)
            if (retried) throw ex
        }

        return response
    }

    private fun getNewToken(account: Account): String? {

        Log.w(TAG, "Token has expired. Attempting to get a new one.")

        var name: String? = null

        try {
            // The token is peeked, not fetched, so nothing blocks or prompts until after it has
            // been invalidated.
            val oldToken: String? = accountGeneral.accountManager.peekAuthToken(account, "Full access")

            // invalidate old token so a new one is created
            accountGeneral.accountManager.invalidateAuthToken(accountType, oldToken)

            // Passing true means the user is notified if credentials must be re-entered; in that
            // case the result is null and no retry happens.
            name = accountGeneral.accountManager.blockingGetAuthToken(account, "Full access", true)

            Log.w(TAG, String.format("Token refreshed, new token obtained: %b", name != null))

        } catch (e: Exception) {
            // Any failure, including being called on the main thread, yields null instead of
            // propagating.
            Log.e(TAG, "Error getting new token", e)
        }

        return name
    }

    companion object {
        private val TAG = AuthenticationInterceptor::class.java.simpleName
    }
}
