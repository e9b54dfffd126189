/*
 * Declares DutyStatus, a sealed REventType subtype forwarding id, code and name.
 */
package com.solnonia.hosrules.model

sealed class DutyStatus(id: Int, code: Int, name: String) : REventType(id, code, name)
