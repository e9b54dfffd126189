/*
 * Declares Diagnostic, a sealed MalDiag subtype that also forwards a malDiagCode character.
 */
package com.solnonia.hosrules.model

sealed class Diagnostic(id: Int, code: Int, malDiagCode: Char, name: String) : MalDiag(id, code, malDiagCode, name)
