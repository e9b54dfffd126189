/*
 * Copies the inbound frame and parses its telemetry fields into mTm once, at construction; nothing
 * here sends the acknowledgement.
 */
package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.TelemetryEvent;

/**
 * REV: a live telemetry event sent by the tracker; the app acknowledges it with AckEvent.
 */
public class TelemetryEventRequest extends BaseRequest {

    public final TelemetryEvent mTm;

    public TelemetryEventRequest(BaseRequest d) {
        super(d);
        mTm = new TelemetryEvent(d);
    }
}
