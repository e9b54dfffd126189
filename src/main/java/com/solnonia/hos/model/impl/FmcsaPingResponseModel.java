/*
 * Holds a parsed reply carrying a detail text and a status taken from four fixed outcomes, from
 * success through decertification to an unexpected error.
 */
package com.solnonia.hos.model.impl;

public final class FmcsaPingResponseModel {
    private String broadcast;
    private String detail;
    private FmcsaDiagnosticResponseStatus status;

    public final FmcsaDiagnosticResponseStatus getStatus() {
        return status;
    }

    public final String getDetail() {
        return detail;
    }

    public enum FmcsaDiagnosticResponseStatus {
        Success,
        InvalidRegistrationData,
        ELDDecertified,
        UnexpectedError
    }

}
