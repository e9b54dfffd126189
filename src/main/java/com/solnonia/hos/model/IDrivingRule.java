/*
 * Declares an empty driving-rule interface with an empty nested DefaultImpls class.
 */
package com.solnonia.hos.model;

public interface IDrivingRule {

    final class DefaultImpls {
    }
}
