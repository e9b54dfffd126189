// Stand-in for the Geometris Whereqube library (com.geometris.wqlib), which no registry serves:
// only the members this app calls. No Whereqube service runs in this build, so the service is
// never initialized and never connects.
package com.geometris.wqlib;

public class BaseRequest {
    private final int requestId;
    private final Object object;

    public BaseRequest(int requestId, Object object) {
        this.requestId = requestId;
        this.object = object;
    }

    public int getRequestId() {
        return requestId;
    }

    public Object getObject() {
        return object;
    }
}
