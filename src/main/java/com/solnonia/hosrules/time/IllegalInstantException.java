/*
 * Checked exception with no message or fields, so callers must catch or declare it.
 */
package com.solnonia.hosrules.time;

public final class IllegalInstantException extends Exception {}
