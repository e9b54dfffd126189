/*
 * Typed wrapper for a received response, built by passing the given response to the BaseResponse
 * constructor.
 */
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;

/**
 * SSV: result of SetSystemVar (reply to RSV).
 */
public class SetSystemVarResponse extends BaseResponse {

    public SetSystemVarResponse(BaseResponse d) {
        super(d);
    }
}
