/*
 * A client subclasses this to hear scan outcomes: single devices as they are found, batch lists of
 * EldScanObject, no results in either mode, and failures with an error code.
 */
package com.sollaria.eldblelib;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * Receives the results of a scan for ELDs.
 */
public abstract class EldBleScanCallback {
    public abstract void onBtleDeviceFound(BluetoothDevice device);

    public abstract void onBtleDeviceBatchScan(ArrayList<EldScanObject> deviceList);

    public abstract void onBtleScanNoDevices();

    public abstract void onBtleBatchScanNoDevices();

    public abstract void onBtleScanFailed(int errorCode);
}
