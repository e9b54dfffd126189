/*
 * Declares PC, a sealed REventType subtype forwarding id, code and name.
 */
package com.solnonia.hosrules.model

sealed class PC(id: Int, code: Int, name: String) : REventType(id, code, name)
