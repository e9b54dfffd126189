/*
 * Groups one message of each telemetry kind, and only the Hos part is readable.
 */
package com.solnonia.vtlib.model.lytx;

public class MsgContainer {
    private Gps gps;
    private Hos hos;
    private Dtc dtc;
    private Eng eng;

    public Hos getHos() {
        return hos;
    }
}
