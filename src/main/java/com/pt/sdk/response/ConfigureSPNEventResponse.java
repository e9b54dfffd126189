/*
 * Wraps the reply frame as received, without adding any fields or parsing of its own.
 */
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/**
 * SSS: the tracker took an SPN event definition (reply to ConfigureSPNEvent).
 */
public class ConfigureSPNEventResponse extends BaseResponse {

    public ConfigureSPNEventResponse(BaseResponse d) {
        super(d);
    }
}
