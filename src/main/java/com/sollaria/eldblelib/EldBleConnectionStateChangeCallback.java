/*
 * A client subclasses this to be told each new connection state as an int.
 */
package com.sollaria.eldblelib;

/**
 * Receives the GATT connection state (BluetoothProfile.STATE_*) of the ELD.
 */
public abstract class EldBleConnectionStateChangeCallback {
    public abstract void onConnectionStateChange(int newState);
}
