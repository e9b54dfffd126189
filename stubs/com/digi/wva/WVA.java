// Stand-in for the Digi WVA Android library (com.digi.wva), which no registry serves: only the
// members this app calls. The WVA web services are not reachable through it, so every request
// answers its callback with an error and the event channel reports a failed connection.
package com.digi.wva;

import com.digi.wva.async.EventChannelStateListener;
import com.digi.wva.async.FaultCodeCommon;
import com.digi.wva.async.FaultCodeListener;
import com.digi.wva.async.VehicleDataListener;
import com.digi.wva.async.WvaCallback;

import org.joda.time.DateTime;
import org.json.JSONException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WVA {
    private final String hostname;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, VehicleDataListener> vehicleDataListeners = new HashMap<>();
    private FaultCodeListener faultCodeListener;
    private EventChannelStateListener eventChannelStateListener;

    public WVA(String hostname) {
        this.hostname = hostname;
    }

    private <T> void fail(final WvaCallback<T> callback, final String request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Callbacks run on this stub's single executor thread even when runsOnUiThread
                // returns true, whereas the real library delivers those on the UI thread.
                callback.onResponse(new IOException("WVA web services not available: " + request + " on " + hostname), null);
            }
        });
    }

    public void connectEventChannel(final int port, final EventChannelStateListener listener) {
        eventChannelStateListener = listener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (eventChannelStateListener == listener) {
                    listener.onFailedConnection(WVA.this, port);
                }
            }
        });
    }

    public void disconnectEventChannel() {
        eventChannelStateListener = null;
    }

    public void setTime(DateTime time, WvaCallback<DateTime> callback) {
        fail(callback, "setTime");
    }

    public void subscribeToVehicleData(String endpoint, int interval, WvaCallback<Void> callback) {
        fail(callback, "subscribeToVehicleData " + endpoint);
    }

    public synchronized void setVehicleDataListener(String endpoint, VehicleDataListener listener) {
        // Listeners are only stored here, and nothing in this stub ever calls them, whereas the
        // real library hands them subscription data from the event channel.
        vehicleDataListeners.put(endpoint, listener);
    }

    public synchronized void removeAllVehicleDataListeners() {
        vehicleDataListeners.clear();
    }

    public void fetchEcus(WvaCallback<Set<String>> callback) {
        fail(callback, "fetchEcus");
    }

    public void fetchEcuElementValue(String ecu, String element, WvaCallback<String> callback) {
        fail(callback, "fetchEcuElementValue " + ecu + "/" + element);
    }

    public void fetchFaultCodeEcuNames(FaultCodeCommon.Bus bus, WvaCallback<Set<String>> callback) {
        fail(callback, "fetchFaultCodeEcuNames " + bus);
    }

    public void createFaultCodeAlarm(FaultCodeCommon.Bus bus, FaultCodeCommon.FaultCodeType type, String ecu,
                                     int minInterval, WvaCallback<Void> callback) throws JSONException {
        fail(callback, "createFaultCodeAlarm " + bus + "/" + type + "/" + ecu);
    }

    public synchronized void setFaultCodeListener(FaultCodeListener listener) {
        faultCodeListener = listener;
    }

    public synchronized void removeAllFaultCodeListeners() {
        faultCodeListener = null;
    }
}
