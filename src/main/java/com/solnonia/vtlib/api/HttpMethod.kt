/*
 * The four HTTP verbs a request may be recorded with.
 */
package com.solnonia.vtlib.api

/**
 * HTTP method of a request, stored by name with each RequestMetric.
 */
enum class HttpMethod {
    GET, POST, PUT, DELETE
}
