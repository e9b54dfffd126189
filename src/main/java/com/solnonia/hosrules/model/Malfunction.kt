/*
 * Declares Malfunction, a sealed MalDiag subtype forwarding id, code, malDiagCode and name.
 */
package com.solnonia.hosrules.model

sealed class Malfunction(id: Int, code: Int, malDiagCode: Char, name: String) : MalDiag(id, code, malDiagCode, name)
