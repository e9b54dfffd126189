/*
 * Extends the BLE library's SuccessCallback with a USB completion method, so one object handles
 * completion for either transport, as pushContent does with an empty USB handler.
 */
package com.pt.sdk;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;

import no.nordicsemi.android.ble.callback.SuccessCallback;

public interface WriteSuccessCallback extends SuccessCallback {
    /**
     * Called with request callback for target device
     *
     * @param device The target device.
     */
    @Override
    void onRequestCompleted(final BluetoothDevice device);

    /**
     * Called with request callback for USB device
     *
     * @param device The target Usb device.
     */
    void onUsbRequestCompleted(final UsbDevice device);
}
