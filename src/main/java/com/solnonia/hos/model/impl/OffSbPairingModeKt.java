/*
 * Declares an empty final class with no members or behavior.
 */
package com.solnonia.hos.model.impl;

public final class OffSbPairingModeKt {
}
