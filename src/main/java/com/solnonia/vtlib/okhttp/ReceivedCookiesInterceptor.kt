/*
 * Reads the account name from each request's vt-account header and lets the request run. It then
 * parses the cookies set by the response, dropping JSESSIONID. If any remain and the account
 * exists, it merges them into that account's stored cookie string in AccountManager user data.
 */
package com.solnonia.vtlib.okhttp

import android.accounts.Account
import com.solnonia.vtlib.authentication.util.AccountGeneral
import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.Response

/** This interceptor saves received cookies (except JSESSIONID). */
class ReceivedCookiesInterceptor(private val accountGeneral: AccountGeneral) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val accName = request.header("vt-account")

        val response = chain.proceed(request)
        val cookies = Cookie.parseAll(response.request.url, response.headers)
            .filter { it.name != "JSESSIONID" }
        if (accName != null && cookies.isNotEmpty()) {
            accountGeneral.getAccountByName(accName)?.let { updateCookies(it, cookies) }
        }
        return response
    }

    private fun updateCookies(account: Account, cookies: List<Cookie>) {

        val am = accountGeneral.accountManager
        val cookieNames = cookies.map { it.name }
        // The stored form is name=value pairs joined by "; ". Entries whose name matches a
        // received cookie are dropped so the new value replaces them, e.g. stored a=1; b=2 plus
        // received b=3 gives b=3; a=1.
        val currentCookies = (am.getUserData(account, "GENERIC_COOKIES_TOKEN") ?: "")
            .split("; ")
            .filter { !cookieNames.contains(it.split("=")[0]) }
        val newCookies = cookies.map { "${it.name}=${it.value}" }
        val updatedCurrentCookies = (newCookies.toMutableSet() + currentCookies).joinToString("; ")
        am.setUserData(account, "GENERIC_COOKIES_TOKEN", updatedCurrentCookies)

        cookies.firstOrNull { it.name == "AWSELB" }?.let {
            am.setUserData(account, "LOAD_BALANCER_SESSION_TOKEN", it.value)
        }
    }
}
