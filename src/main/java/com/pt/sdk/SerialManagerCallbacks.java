/*
 * Reports either the USB device that was connected or the exception that stopped the connection.
 */
package com.pt.sdk;

import android.hardware.usb.UsbDevice;

/**
 * Client callbacks of the USB serial connection made by BleuManager.usbConnect.
 */
public interface SerialManagerCallbacks {
    void onSerialConnected(UsbDevice device);
    void onSerialConnectError(Exception e);
}
