/*
 * Wraps the reply frame as received, without adding any fields or parsing of its own.
 */
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/**
 * SEC: the tracker cleared its stored events (reply to REC).
 */
public class ClearStoredEventsResponse extends BaseResponse {

    public ClearStoredEventsResponse(BaseResponse d) {
        super(d);
    }
}
