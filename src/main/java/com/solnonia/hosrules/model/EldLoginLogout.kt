/*
 * Declares EldLoginLogout, a sealed REventType subtype forwarding id, code and name.
 */
package com.solnonia.hosrules.model

sealed class EldLoginLogout(id: Int, code: Int, name: String) : REventType(id, code, name)
