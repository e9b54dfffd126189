/*
 * Wraps the reply frame as received, without adding any fields or parsing of its own.
 */
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/**
 * SDC: clears the vehicle's diagnostic trouble codes (reply to RDC).
 */
public class ClearDiagTroubleCodesResponse extends BaseResponse {

    public ClearDiagTroubleCodesResponse(BaseResponse d) {
        super(d);
    }
}
