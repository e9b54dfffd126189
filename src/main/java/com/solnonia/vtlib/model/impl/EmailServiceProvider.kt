/*
 * Two plain constants with no data; callers compare or switch on them.
 */
package com.solnonia.vtlib.model.impl

/**
 * Who sends e-mails: the device's own mail app or the server.
 */
enum class EmailServiceProvider {
    MOBILE,
    SERVER
}
