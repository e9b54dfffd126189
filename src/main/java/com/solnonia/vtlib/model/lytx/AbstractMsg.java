/*
 * Base for telemetry message types, holding a string and a timestamp, with only the timestamp
 * readable.
 */
package com.solnonia.vtlib.model.lytx;

import com.solnonia.hosrules.time.RDateTime;

public abstract class AbstractMsg {
    private String sn;
    private RDateTime ts;

    public RDateTime getTs() {
        return ts;
    }
}
