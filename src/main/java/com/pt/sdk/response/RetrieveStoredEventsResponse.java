/*
 * Typed wrapper for a response that was already received; the constructor passes the given
 * BaseResponse straight to the BaseResponse constructor.
 */
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/**
 * SER: the tracker starts sending its stored events as RES requests (reply to RER).
 */
public class RetrieveStoredEventsResponse extends BaseResponse {

    public RetrieveStoredEventsResponse(BaseResponse d) {
        super(d);
    }
}
