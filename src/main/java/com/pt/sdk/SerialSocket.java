/*
 * connect opens and configures the given port, then starts a reader thread that passes each chunk
 * it reads to the current listener for as long as the socket is connected. write sends bytes with
 * a timeout, and disconnect closes the port and the connection. The listener can be swapped while
 * running, which lets a file transfer take the incoming bytes and later hand them back.
 */
package com.pt.sdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.pt.TLog;

import java.io.IOException;
import java.util.Arrays;

/**
 * USB serial link to the tracker: opens the port, reads it on its own thread and hands what it
 * reads to the listener (the TrackerManager, or XModem while a file is sent); writes frames.
 */
public class SerialSocket implements Runnable {
    public static final String TAG = "PT";

    private static final int WRITE_TIMEOUT = 2000;
    /**
     * Each read waits at most 200 ms, so the loop rechecks mConnected and ends soon after
     * disconnect.
     */
    private static final int READ_TIMEOUT = 200;

    private final UsbDevice mDevice;
    private UsbDeviceConnection mConnection;
    private UsbSerialPort mPort;
    private SerialIOCallbacks mListener;
    /**
     * Volatile because callers set it while the reader thread reads it.
     */
    private volatile boolean mConnected = false;

    public SerialSocket(UsbDevice device) {
        mDevice = device;
    }

    public void connect(Context context, SerialIOCallbacks listener, UsbDeviceConnection connection,
                        UsbSerialPort port, int baudRate) throws IOException {
        if (mConnected)
            throw new IOException("already connected");
        mListener = listener;
        mConnection = connection;
        mPort = port;
        mPort.open(connection);
        // Data bits, stop bits and parity are fixed at 8, 1 and none; only the baud rate varies.
        mPort.setParameters(baudRate, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
        mConnected = true;
        // The flag must be set before the thread starts, otherwise the read loop would end at
        // once.
        new Thread(this, "SerialSocket").start();
    }

    public void disconnect() {
        // Cleared first so that when the reader thread fails on the closed port, it does not
        // report an I/O error.
        mConnected = false;
        if (mPort != null) {
            try {
                mPort.close();
            } catch (IOException e) {
                // ignore
            }
            mPort = null;
        }
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
        }
    }

    public UsbDevice getDevice() {
        return mDevice;
    }

    /**
     * Replaces the listener of the read data and returns the previous one.
     */
    synchronized SerialIOCallbacks setListener(SerialIOCallbacks listener) {
        SerialIOCallbacks prev = mListener;
        mListener = listener;
        return prev;
    }

    synchronized SerialIOCallbacks getListener() {
        return mListener;
    }

    public void write(byte[] data) throws IOException {
        if (!mConnected)
            throw new IOException("not connected");
        mPort.write(data, WRITE_TIMEOUT);
    }

    /**
     * Errors never escape this method: success or failure goes to the matching callback along with
     * the device, and either callback may be null.
     */
    public void write(ControlFrame frame, WriteSuccessCallback success, WriteFailCallback fail) {
        try {
            write(frame.toBytes());
            if (success != null)
                success.onUsbRequestCompleted(mDevice);
        } catch (IOException e) {
            TLog.w(TAG, "SerialSocket: write failed", e);
            if (fail != null)
                fail.onUsbRequestFailed(mDevice);
        }
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while (mConnected) {
                int len = mPort.read(buffer, READ_TIMEOUT);
                // A copy is handed over because the next read fills the same buffer.
                if (len > 0)
                    getListener().onSerialData(Arrays.copyOf(buffer, len));
            }
        } catch (Exception e) {
            // An error is reported only while still connected, and only once, because the flag is
            // cleared first.
            if (mConnected) {
                mConnected = false;
                getListener().onSerialIoError(e);
            }
        }
    }
}
