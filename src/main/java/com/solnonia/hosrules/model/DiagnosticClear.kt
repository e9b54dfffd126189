/*
 * Declares DiagnosticClear, a sealed MalDiag subtype forwarding id, code, malDiagCode and name.
 */
package com.solnonia.hosrules.model

sealed class DiagnosticClear(id: Int, code: Int, malDiagCode: Char, name: String) : MalDiag(id, code, malDiagCode, name)
