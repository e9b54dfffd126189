// Stand-in for felHR85's UsbSerial library (com.felhr.usbserial), which no registry serves:
// only the members the Norlera FTDI connection calls. It moves bytes over the device's first
// bulk IN/OUT endpoints; the line settings are kept but not sent to the chip.
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.Arrays;

/**
 * createUsbSerialDevice returns this generic class for any device and connection that are not
 * null, while felhr's picks a chip-specific driver by vendor and product ID and gives null for
 * unsupported devices.
 */
public class UsbSerialDevice implements UsbSerialInterface {

    private final UsbDevice mDevice;
    private final UsbDeviceConnection mConnection;
    private UsbEndpoint mInEndpoint, mOutEndpoint;
    private volatile boolean mOpen;
    int mBaudRate, mDataBits, mParity, mFlowControl;

    protected UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        mDevice = device;
        mConnection = connection;
    }

    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (device == null || connection == null)
            return null;
        return new UsbSerialDevice(device, connection);
    }

    public boolean open() {
        UsbInterface intf = mDevice.getInterfaceCount() > 0 ? mDevice.getInterface(0) : null;
        if (intf == null || !mConnection.claimInterface(intf, true))
            return false;
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
                continue;
            if (ep.getDirection() == UsbConstants.USB_DIR_IN)
                mInEndpoint = ep;
            else
                mOutEndpoint = ep;
        }
        mOpen = mInEndpoint != null && mOutEndpoint != null;
        return mOpen;
    }

    public void setBaudRate(int baudRate) {
        mBaudRate = baudRate;
    }

    public void setDataBits(int dataBits) {
        mDataBits = dataBits;
    }

    public void setParity(int parity) {
        mParity = parity;
    }

    public void setFlowControl(int flowControl) {
        mFlowControl = flowControl;
    }

    public int read(final UsbReadCallback callback) {
        if (!mOpen)
            return -1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[mInEndpoint.getMaxPacketSize() > 0 ? mInEndpoint.getMaxPacketSize() : 64];
                while (mOpen) {
                    int n = mConnection.bulkTransfer(mInEndpoint, buffer, buffer.length, 200);
                    // Each packet is handed on whole; felhr's FTDI driver first strips the two
                    // modem-status bytes the chip puts at the start of every packet.
                    if (n > 0)
                        callback.onReceivedData(Arrays.copyOf(buffer, n));
                }
            }
        }, "UsbSerialDevice").start();
        return 0;
    }

    public void write(byte[] buffer) {
        if (mOpen)
            mConnection.bulkTransfer(mOutEndpoint, buffer, buffer.length, 1000);
    }

    public void close() {
        mOpen = false;
        mConnection.close();
    }
}
