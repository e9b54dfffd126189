/*
 * Declares Audit, a sealed REventType subtype taking id, code and name.
 */
package com.solnonia.hosrules.model

sealed class Audit(id: Int, code: Int, name: String) : REventType(id, code, name)
