/*
 * Builds an outbound acknowledgement: the base response is set up with the EVENT_ACK type and the
 * caller's status, then SEQ and DATE are put into its key-value map.
 */
package com.pt.sdk.response.outbound;

import com.pt.sdk.BaseResponse;

/**
 * SEV: acknowledges a telemetry event (REV) by its sequence number and date.
 */
public class AckEvent extends BaseResponse {

    public AckEvent(Integer status, String seq, String date) {
        super(Type.EVENT_ACK, status, 1);
        getKV().put(Key.SEQ.value(), seq);
        getKV().put(Key.DATE.value(), date);
    }
}
