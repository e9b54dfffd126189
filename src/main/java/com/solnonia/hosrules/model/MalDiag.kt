/*
 * Declares MalDiag, a sealed REventType subtype that adds a public malDiagCode character.
 */
package com.solnonia.hosrules.model

sealed class MalDiag(id: Int, code: Int, val malDiagCode: Char, name: String) : REventType(id, code, name)
