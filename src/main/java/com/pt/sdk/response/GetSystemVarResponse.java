/*
 * Wraps the reply frame as received; the value is not parsed here.
 */
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/**
 * SGV: value of a system variable (reply to RGV).
 */
public class GetSystemVarResponse extends BaseResponse {

    public GetSystemVarResponse(BaseResponse d) {
        super(d);
    }
}
