/*
 * Builds an outbound FT_END reply that carries only the caller's status; it adds no keys of its
 * own.
 */
package com.pt.sdk.response.outbound;

import com.pt.sdk.BaseResponse;

/**
 * SFE: acknowledges the tracker's file transfer result (RFE).
 */
public class CompleteFileTransfer extends BaseResponse {

    public CompleteFileTransfer(Integer status) {
        super(Type.FT_END, status, 1);
    }
}
