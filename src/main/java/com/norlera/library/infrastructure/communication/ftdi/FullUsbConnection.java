package com.norlera.library.infrastructure.communication.ftdi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;
import com.norlera.library.R;
import com.norlera.library.SmartBroadcastReceiver;
import com.norlera.library.infrastructure.communication.ftdi.update.BootloaderAbstract;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;

/**
    A class that handles lower level interaction between usb and this application.
*/

public class FullUsbConnection extends BootloaderAbstract {

    private static final String TAG = "FullUsbConnection";

    /**
     * The currently selected USB device.
     */
    private UsbDevice mUsbDevice;

    /**
     * UsbSerialDevice reads configuration and sets the serial port.
     * After selecting UsbDevice and UsbDeviceConnection, UsbSerialDevice handles serial port by it's own
     * and callbacks are provided to handle data sending and receiving
     */
    private UsbSerialDevice mUsbSerialDevice;



    /**
     * USB permission of Broadcast Receiver - onReceive()
     * If user granted the permission, opens USB Connection by calling openConnection()
     */
    private final SmartBroadcastReceiver mUsbPermissionReceiver = new SmartBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.norlera.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    mUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    //Boolean extra indicating whether or not permission was granted.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                    {
                        Toast.makeText(mContext, "USB Permission Granted", Toast.LENGTH_SHORT).show();
                        //open the serial connection
                        openConnection();
                    }
                    else {
                        Toast.makeText(mContext, "USB Permission Denied", Toast.LENGTH_SHORT).show();
                        Log.d("", "permission denied for usb device " + mUsbDevice);
                    }

                    //the permission request is no longer pending
                    mPermissionRequestPending = false;
                }
            }
        }
    };


    /**
     * An anonymous class to handle addition or removal of USB devices.
     *
     * Tracks USB Connection and Disconnections
     * Request Connection - if USB is connected, call again to reset the port settings
     *
     */
    private final SmartBroadcastReceiver mUsbAttachmentReceiver = new SmartBroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            logMessage(TAG, "Broadcast received, action = " + action);

            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                logMessage(TAG, "Device detached.");
                //device disconnected: its port is closed and it is no longer the connected device
                if (mUsbSerialDevice != null) {
                    mUsbSerialDevice.close();
                    mUsbSerialDevice = null;
                }
                mUsbDevice = null;
                mMessageListener.onException(new InterruptedIOException(context.getString(R.string.error_message_device_not_detected)));

            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

                // take the attached device from the intent
                mUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                logMessage(TAG, "Device attached.");

                // a device is just plugged in, reset the port settings
                requestConnection();
            }

        }
    };

    @Override
    public void initialize(Context context, boolean enableLogging) {

        init(context, TAG, enableLogging);

        /**
         * The UsbManager class lets you query for connected USB devices and communicate with them.
         */
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (mUsbManager != null) {
            //getDeviceList() returns a HashMap containing all USB devices currently attached
            // keys are device names, the values are UsbDevice
            HashMap<String, UsbDevice> usbDevices = mUsbManager.getDeviceList();
            if (!usbDevices.isEmpty()) {
                //select first available device
                mUsbDevice = usbDevices.get(usbDevices.keySet().toArray()[0]);
            }

        }
    }

    @Override
    public boolean IsDeviceConnected() {
        if (mUsbDevice != null) {
            return  true;
        } else {
            return false;
        }
    }

    @Override
    public void requestConnection() {

        //clear any previous response data
        resetResponseBuffer();

        registerAttachmentReceiver();
        if (mUsbManager.hasPermission(mUsbDevice)) {
            logMessage(TAG, "Accessory has permission");
            openConnection();
        } else {
            requestPermission(); //register mUsbPermissionReceiver
            synchronized (mUsbPermissionReceiver) {
                if (!mPermissionRequestPending) {
                    Toast.makeText(mContext, "Request USB Permission", Toast.LENGTH_SHORT).show();
                    mUsbManager.requestPermission(mUsbDevice, mPermissionIntent);
                    mPermissionRequestPending = true;
                }
            }

        }

    }

    public void requestPermission() {
        /**
         * Broadcast: Retrieve a PendingIntent that will perform a broadcast, like calling Context.sendBroadcast().
         */
        mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent("com.norlera.USB_PERMISSION").setPackage(mContext.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norlera.USB_PERMISSION");
        //no need to include attach and detach as it is done in registerAttachmentReceiver

        //Register mUsbPermissionReceiver IntentFilter
        mUsbPermissionReceiver.register(mContext, filter);
    }

    private void registerAttachmentReceiver() {

        /**
         * Listen for device attached or detached events
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        //Register mUsbAttachmentReceiver IntentFilter
        mUsbAttachmentReceiver.register(mContext, filter);
    }


    public void openConnection() {

        if (mUsbDevice != null) {
            UsbDeviceConnection usbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
            mUsbSerialDevice = UsbSerialDevice.createUsbSerialDevice(mUsbDevice, usbDeviceConnection);

            // no serial device is available for an unsupported device, and none when its port does not open
            if (mUsbSerialDevice != null && !mUsbSerialDevice.open())
                mUsbSerialDevice = null;
            if (mUsbSerialDevice != null) {

                // Set serial connection parameters.
                mUsbSerialDevice.setBaudRate(mBaudRate);
                mUsbSerialDevice.setDataBits(mDataBit);
                mUsbSerialDevice.setParity(mParity);
                mUsbSerialDevice.setFlowControl(mFlowControl);
                mUsbSerialDevice.read(new UsbSerialInterface.UsbReadCallback() {
                     @Override
                     public void onReceivedData(byte[] data)
                     {
                         // incoming data is not processed here
                     }
                   });
            }
        }

        if (mUsbDevice == null || mUsbSerialDevice == null) {
            mMessageListener.onConnectionFailure();
            return;
        }
        mMessageListener.onConnectionSuccess();
        startReceivingMessages();

    }

    @Override
    public void sendStCommand(String stCommandString) {

        if (mUsbSerialDevice != null) {

            super.sendStCommand(stCommandString);
            byte[] byteArray = stCommandString.getBytes();
            mUsbSerialDevice.write(byteArray);
        }
    }

    @Override
    public void sendStCommand(String stCommandString, boolean ignoreReport) {

        if (mUsbSerialDevice != null) {

            super.sendStCommand(stCommandString, ignoreReport);
            byte[] byteArray = stCommandString.getBytes();
            mUsbSerialDevice.write(byteArray);
        }

    }

    @Override
    public void updateFirmware(String fileName) {
        mFileName = fileName;
        startUpdate();

    }

    private void startUpdate() {
        try {
            mReadEnable.set(false);
            Thread.sleep(5000);
            resetResponseBuffer();

            mReadEnable.set(true);
            startFirmwareUpdate();

            resetResponseBuffer();
        } catch (Exception e) {
            logMessage(TAG, "Error uploading firmware:  " + e.toString());
        }
    }

    /*
    * Sends the update commands and reports the started, success or failed status.
    * */
    private void startFirmwareUpdate() throws InterruptedException, IOException {
        sendStatus(1);

        try {
            Thread.sleep(5000);
            sendUpdateCommands();

            sendStatus(2);

        } catch (Exception e) {

            logMessage(TAG, "Command execution failed", e);
            sendStatus(3);
        }
    }

    /*
    * Enables or disables the logger.
    * */
    @Override
    public void enableLogger(boolean enableLogging) {
        mLog.setEnabled(enableLogging);
    }


    @Override
    public void closeConnection(boolean cancelPolling) {
        if(mUsbSerialDevice != null) {
            mUsbSerialDevice.close();
            mUsbSerialDevice = null;
        }
        unRegisterReceivers();
    }


    /**
     * Resets the expected response length and the response buffer.
     */
    @Override
    protected void cleanUp() {
        mExpectedResponseLength = 0;
        resetResponseBuffer();
    }

    /**
     * UnRegister the receiving broadcasts
     */
    public void unRegisterReceivers() {
        mUsbPermissionReceiver.unregister(mContext);
        mUsbAttachmentReceiver.unregister(mContext);
    }

    /*
    * Enables reading of incoming bytes.
    * */
    public void startReceivingMessages() {
        mReadEnable.set(true);
    }

    @Override
    protected void sendBytes(byte[] byteArray) {
        if (mUsbSerialDevice != null) {
            mUsbSerialDevice.write(byteArray);
        }
    }
}
