/*
 * Extends the BLE library's FailCallback so that one callback object can also be told when a
 * request to a USB device fails. Implementers must provide both methods.
 */
package com.pt.sdk;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;

import no.nordicsemi.android.ble.callback.FailCallback;

public interface WriteFailCallback extends FailCallback {

    /**
     * Called when a request to a Bluetooth device failed.
     *
     * @param device The target device.
     * @param status The error code.
     */
    @Override
    void onRequestFailed(final BluetoothDevice device, final int status);

    /**
     * Called when a request to a Usb device failed.
     *
     * @param device The target device.
     */
    void onUsbRequestFailed(UsbDevice device);
}
