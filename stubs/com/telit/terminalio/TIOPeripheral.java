// Stand-in for the Telit TerminalIO SDK (com.telit.terminalio), which no registry serves:
// only the members this app calls.
package com.telit.terminalio;

public class TIOPeripheral {
    private final String address;
    private TIOConnection connection;

    TIOPeripheral(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public TIOConnection getConnection() {
        return connection;
    }

    public int getConnectionState() {
        return connection == null ? TIOConnection.STATE_DISCONNECTED : connection.getConnectionState();
    }

    public TIOConnection connect(TIOConnectionCallback callback) {
        connection = new TIOConnection(this, callback);
        connection.open();
        return connection;
    }
}
