/*
 * Holds the outcome of a web-service call: an HTTP status code, one of the EC_ code strings and a
 * free-text cause. It is Serializable, so it can be passed between components.
 */
package com.pt.ws;

import java.io.Serializable;

public class PtError implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String EC_OK =  "EC_NONE";
    public static final String EC_DUPLICATE = "EC_DUPLICATE_ENTITY";
    public static final String EC_NOT_FOUND = "EC_NOT_FOUND";
    public static final String EC_FAIL = "EC_FAIL";
    public static final String EC_INVALID_STATE = "EC_INAVLID_STATE";
    public static final String EC_NOT_AUTHORIZED = "EC_NOT_AUTHORIZED";
    public static final String EC_INVALID_PARAM = "EC_INVALID_PARAM";
    public static final String EC_CONSTRAINT_NOT_MET = "EC_CONSTRAINT_NOT_MET";

    public Integer statusCode;
    public String error;
    public String cause;

    /**
     * Starts in the success state: 200 with EC_NONE, which is the value of EC_OK.
     * TelemeteryMgt.post begins from this state and overwrites the fields on failure, using 0 for
     * failures detected locally.
     */
    public PtError() {
        statusCode = 200;
        error = "EC_NONE";
        cause = "";
    }

    public PtError(final Integer statusCode_, final String error_, final String cause_) {
        statusCode = statusCode_;
        error = error_;
        cause = cause_;
    }

    /**
     * Example: 400, EC_FAIL and cause "bad" give "sc=400,EC_FAIL,Cause=bad". A null cause drops
     * the suffix, while an empty cause leaves a trailing ",Cause=".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("sc=");
        builder.append(statusCode);
        builder.append(",");
        builder.append(error);
        if (cause != null) {
            builder.append(",Cause=");
            builder.append(cause);
        }
        return builder.toString();
    }
}
