/*
 * Logs a user in against a server and turns the cookies from the login response into
 * SessionTokens. The password path first sends an EULA request with Basic credentials and then the
 * login request. The SSO path sends only the login request, with a Bearer token. Both login
 * builders read the Set-Cookie headers and pick out the session and load-balancer cookies by
 * case-insensitive name. They then join every cookie except the session one into a single Cookie
 * header value.
 */
package com.solnonia.vtlib.authentication.authenticator

import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.AppUtils

import java.io.IOException
import java.util.Locale

import okhttp3.Cookie
import okhttp3.Credentials
import okhttp3.Request

class SolnoNiaServerAuthenticator(private val appUtils: AppUtils, private val okHttpHelper: OkHttpHelper,
                                   private val loginApi: String, private val eulaApi: String) {

    @Throws(IOException::class)
    suspend fun vtLogin(email: String, password: String, forceLogin: Boolean) : SessionTokens {
        // The EULA response body is discarded, but if executing the EULA request throws, the login
        // request is never sent.
        executeEulaRequest(email, password)
        return executeLoginRequest(email, password, forceLogin)
    }

    @Throws(IOException::class)
    suspend fun vtLoginSSO(email: String, idToken: String, forceLogin: Boolean) : SessionTokens {
        return executeLoginSSORequest(email, idToken, forceLogin)
    }


    @Throws(IOException::class)
    private suspend fun executeLoginRequest(email: String, password: String, forceLogin : Boolean): SessionTokens {

        val urlParams = HashMap<String, String>()
        // With forceLogin the URL carries the device identifier and force-logout=true; otherwise
        // the map is passed empty.
        if (forceLogin) {
            urlParams["device"] = appUtils.getDeviceIdentifier()
            urlParams["force-logout"] = "true"
        }

        val loginRequest = Request.Builder()
            .url(okHttpHelper.getUrl(loginApi, urlParams))
            .header("Authorization", Credentials.basic(email, password))
            .addHeader("X-Client-Identifier", OkHttpHelper.getXClientIdentifier())
            .build()

        val loginResponse = okHttpHelper.executeRequest(loginRequest)

        // Only the response headers are used below, and they remain on the Response object after
        // close, so the body is released here.
        loginResponse.close()

        val cookies = Cookie.parseAll(loginRequest.url, loginResponse.headers)
        // Names are upper-cased with Locale.ROOT before comparing, so "jsessionid" also matches;
        // if a name repeats, the first cookie wins.
        val sessionCookie = cookies.firstOrNull { it.name.uppercase(Locale.ROOT) == COOKIE_NAME_SESSION_ID }
        val awsElbCookie = cookies.firstOrNull { it.name.uppercase(Locale.ROOT) == COOKIE_NAME_AWS_ELB}
        // Example: cookies JSESSIONID=a, AWSELB=b, x=c give "AWSELB=b; x=c"; with no cookies the
        // result is an empty string.
        val cookieHeaderValue = cookies.asSequence()
            .filter { it.name.uppercase(Locale.ROOT) != COOKIE_NAME_SESSION_ID }
            .map { String.format("%1\$s=%2\$s", it.name, it.value) }
            .joinToString(separator = "; ")

        return SessionTokens(sessionId = sessionCookie?.value, awsElb = awsElbCookie?.value, cookie = cookieHeaderValue, idToken = null)
    }

    @Throws(IOException::class)
    private suspend fun executeLoginSSORequest(email: String, idToken: String, forceLogin : Boolean): SessionTokens {

        val urlParams = HashMap<String, String>()
        // Only the device parameter is added here; the password path also sends force-logout=true.
        if (forceLogin) {
            urlParams["device"] = appUtils.getDeviceIdentifier()
        }

        val loginRequest = Request.Builder()
            .url(okHttpHelper.getUrl(loginApi, urlParams))
            .header("Authorization", "Bearer $idToken")
            .addHeader("X-Client-Identifier", OkHttpHelper.getXClientIdentifier())
            .build()


        val loginResponse = okHttpHelper.executeRequest(loginRequest)

        loginResponse.close()

        val cookies = Cookie.parseAll(loginRequest.url, loginResponse.headers)
        val sessionCookie = cookies.firstOrNull { it.name.uppercase(Locale.ROOT) == COOKIE_NAME_SESSION_ID }
        val awsElbCookie = cookies.firstOrNull { it.name.uppercase(Locale.ROOT) == COOKIE_NAME_AWS_ELB}

        val cookieHeaderValue = cookies.asSequence()
            .filter { it.name.uppercase(Locale.ROOT) != COOKIE_NAME_SESSION_ID }
            .map { String.format("%1\$s=%2\$s", it.name, it.value) }
            .joinToString(separator = "; ")

        // The ID token is kept in the result, whereas the password path stores null.
        return SessionTokens(sessionId = sessionCookie?.value, awsElb = awsElbCookie?.value, cookie = cookieHeaderValue, idToken = idToken)
    }

    @Throws(IOException::class)
    private suspend fun executeEulaRequest(email: String, password: String): String {

        val request = Request.Builder()
            .url(okHttpHelper.getUrl(eulaApi, null))
            .header("Authorization", Credentials.basic(email, password))
            .addHeader("X-Client-Identifier", OkHttpHelper.getXClientIdentifier())
            .build()

        val response = okHttpHelper.executeRequest(request)

        // string() reads the whole body into memory; a null body becomes an empty string.
        return (response.body?.string() ?: "")
    }

    companion object {
        /**
         * Lookups upper-case cookie names before comparing, so these constants must stay upper
         * case to match.
         */
        private const val COOKIE_NAME_SESSION_ID = "JSESSIONID"
        private const val COOKIE_NAME_AWS_ELB = "AWSELB"
    }
}
