/*
 * Holds the status code and body of one call; both fields are final and are set once by the
 * constructor.
 */
package com.pt.ws;

/**
 * Result of a PtClient call: the HTTP status code and the body text (JSON for the device API).
 */
public class PtResponse {
    public final Integer mStatusCode;
    public final String mJson;

    public PtResponse(final Integer statusCode, final String json) {
        mStatusCode = statusCode;
        mJson = json;
    }
}
