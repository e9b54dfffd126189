// Stand-in for the Telit TerminalIO SDK (com.telit.terminalio), which no registry serves:
// only the members this app calls.
package com.telit.terminalio;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TIOManager {
    private static TIOManager instance;

    private final Map<String, TIOPeripheral> peripherals = new HashMap<>();

    private TIOManager() {
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new TIOManager();
        }
    }

    public static synchronized TIOManager getInstance() {
        return instance;
    }

    public synchronized TIOPeripheral findPeripheral(String address) {
        TIOPeripheral peripheral = peripherals.get(address);
        if (peripheral == null) {
            peripheral = new TIOPeripheral(address);
            peripherals.put(address, peripheral);
        }
        return peripheral;
    }
}
