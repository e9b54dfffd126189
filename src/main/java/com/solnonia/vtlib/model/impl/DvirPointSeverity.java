/*
 * Severity levels for an inspection point, each with a lowercase string returned by getSeverity.
 */
package com.solnonia.vtlib.model.impl;

public enum DvirPointSeverity {
    LOW("low"),
    MEDIUM("medium"),
    HIGH("high"),
    MINOR("minor"),
    MAJOR("major");

    private final String severity;

    DvirPointSeverity(String severity) {
        this.severity = severity;
    }

    public final String getSeverity() {
        return severity;
    }

}
