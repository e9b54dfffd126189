/*
 * Copies the inbound frame and parses its SPN data from that same frame into a public field, once,
 * at construction.
 */
package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.SPNEventParam;

/**
 * RSD: data of an SPN event configured with ConfigureSPNEvent.
 */
public class SPNEventRequest extends BaseRequest {

    public final SPNEventParam mSpn;

    public SPNEventRequest(BaseRequest d) {
        super(d);
        mSpn = new SPNEventParam(d);
    }
}
