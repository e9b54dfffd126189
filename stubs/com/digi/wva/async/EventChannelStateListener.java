// Stand-in for the Digi WVA Android library (com.digi.wva), which no registry serves: only the
// members this app calls. The WVA web services are not reachable through it, so every request
// answers its callback with an error and the event channel reports a failed connection.
package com.digi.wva.async;

import com.digi.wva.WVA;

import java.util.Timer;
import java.util.TimerTask;

public abstract class EventChannelStateListener {
    public void onConnected(WVA device) {
    }

    public void onFailedConnection(WVA device, int port) {
    }

    public void onRemoteClose(WVA device, int port) {
    }

    /**
     * Connects the device's event channel again after the given delay in milliseconds.
     */
    public void reconnectAfter(final WVA device, long delay, final int port) {
        final EventChannelStateListener listener = this;
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                device.connectEventChannel(port, listener);
            }
        }, delay);
    }
}
