/*
 * Declares Power, a sealed REventType subtype forwarding id, code and name.
 */
package com.solnonia.hosrules.model

sealed class Power(id: Int, code: Int, name: String) : REventType(id, code, name)
