// Stand-in for the Geometris Whereqube library (com.geometris.wqlib), which no registry serves:
// only the members this app calls. No Whereqube service runs in this build, so the service is
// never initialized and never connects.
package com.geometris.wqlib;

import android.content.Context;

public abstract class AbstractWherequbeStateObserver {
    public abstract void onConnected();

    public abstract void onDisconnected();

    public abstract void onSynced();

    public abstract void onDiscovered();

    public abstract void onError(WQError error);

    public void register(Context context) {
        WherequbeService.getInstance().addObserver(this);
    }

    public void unregister(Context context) {
        WherequbeService.getInstance().removeObserver(this);
    }
}
