package com.solnonia.vtlib.model;

/**
 * Marker interface with no members.
 */
public interface IRequestDataMetric {
}
