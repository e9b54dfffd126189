// Stand-in for the Telit TerminalIO SDK (com.telit.terminalio), which no registry serves:
// only the members this app calls. No TerminalIO transport exists in this build, so a connection
// never opens; transmit and disconnect act on the connection's own state.
package com.telit.terminalio;

import java.io.IOException;

public class TIOConnection {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 2;

    private final TIOPeripheral peripheral;
    private final TIOConnectionCallback callback;
    private int state = STATE_DISCONNECTED;

    TIOConnection(TIOPeripheral peripheral, TIOConnectionCallback callback) {
        this.peripheral = peripheral;
        this.callback = callback;
    }

    void open() {
        callback.onConnectFailed(this, "TerminalIO transport not available for " + peripheral.getAddress());
    }

    public int getConnectionState() {
        return state;
    }

    public void transmit(byte[] data) throws IOException {
        if (state != STATE_CONNECTED) {
            throw new IOException("Not connected");
        }
    }

    public void disconnect() throws IOException {
        boolean wasConnected = state == STATE_CONNECTED;
        state = STATE_DISCONNECTED;
        if (wasConnected) {
            callback.onDisconnected(this, null);
        }
    }
}
