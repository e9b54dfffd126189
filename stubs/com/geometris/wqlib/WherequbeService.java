// Stand-in for the Geometris Whereqube library (com.geometris.wqlib), which no registry serves:
// only the members this app calls. No Whereqube service runs in this build, so the service is
// never initialized and never connects.
package com.geometris.wqlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WherequbeService {
    private static WherequbeService instance;

    private final List<AbstractWherequbeStateObserver> observers = new ArrayList<>();
    private final Map<Integer, RequestHandler> requestHandlers = new HashMap<>();
    private boolean connected = false;

    public static synchronized WherequbeService getInstance() {
        if (instance == null) {
            instance = new WherequbeService();
        }
        return instance;
    }

    public boolean isServiceInitialized() {
        return false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(String address) {
        throw new IllegalStateException("Whereqube service not initialized");
    }

    public void disconnect() {
        boolean wasConnected = connected;
        connected = false;
        if (wasConnected) {
            for (AbstractWherequbeStateObserver observer : new ArrayList<>(observers)) {
                observer.onDisconnected();
            }
        }
    }

    public synchronized void setReqHandler(int requestId, RequestHandler handler) {
        requestHandlers.put(requestId, handler);
    }

    synchronized void addObserver(AbstractWherequbeStateObserver observer) {
        observers.add(observer);
    }

    synchronized void removeObserver(AbstractWherequbeStateObserver observer) {
        observers.remove(observer);
    }
}
