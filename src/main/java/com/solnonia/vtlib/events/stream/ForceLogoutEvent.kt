/*
 * Holds a nullable account string for a forced logout notification.
 */
package com.solnonia.vtlib.events.stream

data class ForceLogoutEvent(val account: String?)
