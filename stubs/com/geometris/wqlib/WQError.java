// Stand-in for the Geometris Whereqube library (com.geometris.wqlib), which no registry serves:
// only the members this app calls. No Whereqube service runs in this build, so the service is
// never initialized and never connects.
package com.geometris.wqlib;

public class WQError {
    public final String mCause;

    public WQError(String cause) {
        this.mCause = cause;
    }
}
