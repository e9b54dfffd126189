/*
 * Each status falls in exactly one of isDisconnected, isConnecting and isConnected; the other
 * three checks each match a single stage.
 */
package com.solnonia.vtlib.model.impl;

/**
 * Stages of the link to the vehicle bus device, from no link to data flowing.
 */
public enum ConnectionStatus {
    DISCONNECTED,
    CONNECTING,
    DEVICE_FOUND,
    CONNECTED,
    GPS_ACQUIRED,
    DATA_RECEIVED;

    /**
     * The link is up once the device is connected, whether or not GPS or data has arrived yet.
     */
    public boolean isConnected() {
        return this == CONNECTED || this == GPS_ACQUIRED || this == DATA_RECEIVED;
    }

    public boolean isConnecting() {
        return this == CONNECTING || this == DEVICE_FOUND;
    }

    public boolean isDisconnected() {
        return this == DISCONNECTED;
    }

    public boolean isDeviceFound() {
        return this == DEVICE_FOUND;
    }

    public boolean isDataReceived() {
        return this == DATA_RECEIVED;
    }

    /**
     * Only an exact match counts, so DATA_RECEIVED, which comes after GPS_ACQUIRED, still returns
     * false here.
     */
    public boolean isGpsAcquired() {
        return this == GPS_ACQUIRED;
    }
}
