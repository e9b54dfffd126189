/*
 * Carries the session values that a login yields under the names the request code reads:
 * sessionId, awsElb, cookie and idToken become four read-only properties.
 */
package com.solnonia.vtlib.authentication.authenticator

/**
 * What a login leaves for later requests: the server session id, the load balancer cookie, the
 * remaining cookies as one Cookie header value, and the SSO id token (null for password logins).
 */
class SessionTokens(sessionId: String?, awsElb: String?, cookie: String, idToken: String?) {
    val appSessionToken: String? = sessionId
    val loadBalancerToken: String? = awsElb
    val genericCookiesToken: String = cookie
    val jwtTokenSSO: String? = idToken
}
