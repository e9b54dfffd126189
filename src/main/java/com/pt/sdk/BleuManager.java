/*
 * Extends the Nordic BLE manager with a second transport, a USB serial link opened through
 * usb-serial-for-android drivers. usbConnect finds the device by id and probes for a driver,
 * trying the default prober first and then a custom one. It then opens the device, hands the
 * chosen port to a SerialSocket, and records the connection state and the caller's callbacks.
 * usbDisconnect closes that socket and clears the callbacks. Incoming bytes reach subclasses
 * through onSerialData, and an IO error notifies the callbacks and then tears the link down
 * through usbDisconnect. Log messages go to both a Nordic log session and logcat.
 */
package com.pt.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.pt.TLog;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.log.ILogSession;
import no.nordicsemi.android.log.LogContract;
import no.nordicsemi.android.log.Logger;

public abstract class BleuManager extends BleManager implements SerialIOCallbacks {
    public static final String TAG = "PT";

    public static final String INTENT_ACTION_GRANT_USB = "com.pt.android.intent.GRANT_USB";
    public static final String INTENT_ACTION_DISCONNECT = "com.pt.android.intent.DISCONNECT";

    // serialIO manager
    protected SerialSocket mSerialSocket = null;
    protected boolean isSerialConnected = false;
    protected boolean isModeUsb = false;
    // serial manager client callback
    SerialManagerCallbacks mSMCallbacks = null;

    public BleuManager(Context context) {
        super(context);
    }

    // logger
    private ILogSession mLogSession;

    public void setLogger(ILogSession logSession) {
        mLogSession = logSession;
    }

    @Override
    public void log(int priority, String message) {
        // Each message is written twice: to the log session set by setLogger and to logcat under
        // tag nRF.
        Logger.log(mLogSession, LogContract.Log.Level.fromPriority(priority), message);
        Log.println(priority, "nRF", message);
    }

    // USB Methods

    /*
     *    Serial port connection ..
     *    Return: void
     *    Params: deviceId: usb device Id, portNum: port number of virtual comport
     */
    public void usbConnect(Context context, Integer deviceId, int portNum, SerialManagerCallbacks smcallbacks) {

        UsbManager usbman = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = null;

        // The loop does not stop at a match, so if several devices matched, the last one would be
        // kept.
        for (UsbDevice v : usbman.getDeviceList().values()) {
            if (v.getDeviceId() == deviceId.intValue()) {
                device = v;
            }
        }

        if (device == null) {
            TLog.e(TAG, "connection failed: device not found");
            return;
        }
        UsbSerialDriver driver = UsbSerialProber.getDefaultProber().probeDevice(device);
        if (driver == null) {
            driver = CustomProber.getCustomProber().probeDevice(device);
        }
        if (driver == null) {
            TLog.e(TAG, "connection failed: no driver for device");
            return;
        }
        // portNum is zero-based, so a driver with two ports accepts only 0 and 1.
        if (driver.getPorts().size() <= portNum) {
            TLog.e(TAG, "connection failed: not enough ports at device");
            return;
        }
        TLog.i(TAG, "Available ports:" + driver.getPorts().size());
        UsbSerialPort port = driver.getPorts().get(portNum);
        UsbDeviceConnection usbConnection = usbman.openDevice(driver.getDevice());
        // A null connection without permission starts the permission flow: a GRANT_USB broadcast
        // is requested and the method returns, so a later usbConnect call is needed to actually
        // connect.
        if (usbConnection == null && !usbman.hasPermission(driver.getDevice())) {
            PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(INTENT_ACTION_GRANT_USB), 0);
            usbman.requestPermission(driver.getDevice(), usbPermissionIntent);
            return;
        }
        if (usbConnection == null) {
            if (!usbman.hasPermission(driver.getDevice()))
                TLog.e(TAG, "connection failed: permission denied");
            else
                TLog.e(TAG, "connection failed: open failed");
            return;
        }


        try {
            mSerialSocket = new SerialSocket(device);
            // The port is opened at 115200 baud with this object as the IO callback target, so
            // data and errors come back through onSerialData and onSerialIoError.
            mSerialSocket.connect(context, this, usbConnection, port, 115200);
            isModeUsb = true;
            isSerialConnected = true;
            // Register client call back
            mSMCallbacks = smcallbacks;

            TLog.d(TAG, "Serial USB connected. Serial IO manager running ...");
            smcallbacks.onSerialConnected(device);
        } catch (Exception e) {
            // If connect throws, the state flags stay unchanged; an exception thrown by
            // onSerialConnected also lands here, after the flags are already set.
            smcallbacks.onSerialConnectError(e);
        }

    }

    /*
     *  Serial port Disconnection
     */
    public void usbDisconnect(Context context) {
        if (mSerialSocket != null) {
            mSerialSocket.disconnect();
            // isModeUsb and mSerialSocket are left as they are, so getUsbDevice still returns the
            // previous device after a disconnect.
            isSerialConnected = false;

            // UnRegister client call back
            mSMCallbacks = null;

            TLog.d(TAG, "Serial USB disconnected.");
        }

    }

    /*
     *  get current USB connected device
     */
    public UsbDevice getUsbDevice() {
        if (mSerialSocket != null) {
            return mSerialSocket.getDevice();
        } else {
            return null;
        }
    }

    public boolean isSerialConnected() {
        return isSerialConnected;
    }

    // ioCallback implementations
    public abstract void onSerialData(byte[] data);

    @Override
    public void onSerialIoError(Exception e) {
        TLog.d(TAG, "Serial IO manager error:" + e.fillInStackTrace());
        isSerialConnected = false;
        // The client callbacks are notified before usbDisconnect clears them; mSMCallbacks is set
        // only after a successful connect.
        mSMCallbacks.onSerialConnectError(e);
        this.usbDisconnect(getContext());
    }


}
