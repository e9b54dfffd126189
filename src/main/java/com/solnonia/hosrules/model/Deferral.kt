/*
 * Declares Deferral, a sealed REventType subtype forwarding id, code and name.
 */
package com.solnonia.hosrules.model

sealed class Deferral(id: Int, code: Int, name: String) : REventType(id, code, name)
