package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;

/**
 * RIF: asks the tracker for its info; answered by SIF (GetTrackerInfoResponse).
 */
public class GetTrackerInfo extends BaseRequest {

    /**
     * Adds no keys of its own; only the request type is set.
     */
    public GetTrackerInfo() {
        super(Type.GET_DEV_INFO, 1);
    }
}
