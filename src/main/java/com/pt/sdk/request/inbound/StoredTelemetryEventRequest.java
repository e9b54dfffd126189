/*
 * Copies the inbound frame and parses its telemetry fields into mTm once, at construction, just as
 * for a live event.
 */
package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.TelemetryEvent;

/**
 * RES: a telemetry event the tracker stored while no app was connected.
 */
public class StoredTelemetryEventRequest extends BaseRequest {

    public final TelemetryEvent mTm;

    public StoredTelemetryEventRequest(BaseRequest d) {
        super(d);
        mTm = new TelemetryEvent(d);
    }
}
