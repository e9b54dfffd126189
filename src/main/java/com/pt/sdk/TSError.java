/*
 * An immutable pair of a numeric code and a cause text, both public and set once.
 */
package com.pt.sdk;

/**
 * Error reported to TrackerManagerCallbacks.onFileUpdateFailed: a code and its cause.
 */
public class TSError {
    public final Integer mCode;
    public final String mCause;

    public TSError(Integer code, String cause) {
        mCode = code;
        mCause = cause;
    }
}
