/*
 * Wraps the reply frame as received; the count is not parsed here.
 */
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/**
 * SEN: how many events the tracker holds (reply to REN).
 */
public class GetStoredEventsCountResponse extends BaseResponse {

    public GetStoredEventsCountResponse(BaseResponse d) {
        super(d);
    }
}
