/*
 * Holds one scan hit with its serial, RSSI and device, and compares hits by RSSI alone.
 */
package com.sollaria.eldblelib;

import android.bluetooth.BluetoothDevice;

/**
 * An ELD found by a scan; ordered by signal strength (weakest first).
 */
public class EldScanObject implements Comparable<EldScanObject> {

    public final String serial;
    public final int rssi;
    public final BluetoothDevice device;

    public EldScanObject(String serial, int rssi, BluetoothDevice device) {
        this.serial = serial;
        this.rssi = rssi;
        this.device = device;
    }

    @Override
    public int compareTo(EldScanObject other) {
        // Ascending RSSI: -80 sorts before -50, so a sorted list ends with the strongest device.
        return Integer.compare(rssi, other.rssi);
    }
}
