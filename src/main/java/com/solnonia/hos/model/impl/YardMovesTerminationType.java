/*
 * NONE means neither speed nor a power cycle ends yard moves.
 */
package com.solnonia.hos.model.impl;

/**
 * What ends yard moves on its own: nothing, exceeding the speed limit, or a power cycle.
 */
public enum YardMovesTerminationType {
    NONE,
    SPEED,
    POWER_CYCLE
}
