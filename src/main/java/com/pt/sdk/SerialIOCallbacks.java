/*
 * Both methods are called on the socket's reader thread.
 */
package com.pt.sdk;

/**
 * Receives what the USB serial socket reads, and its I/O failure.
 */
public interface SerialIOCallbacks {
    void onSerialData(byte[] data);
    void onSerialIoError(Exception e);
}
