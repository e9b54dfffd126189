// Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which no registry serves:
// a CDC-ACM port that moves bytes over the device's bulk endpoints; line settings are not sent.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CdcAcmSerialDriver implements UsbSerialDriver {
    private final UsbDevice mDevice;
    private final UsbSerialPort mPort = new Port();

    public CdcAcmSerialDriver(UsbDevice device) {
        mDevice = device;
    }

    @Override
    public UsbDevice getDevice() {
        return mDevice;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(mPort);
    }

    class Port implements UsbSerialPort {
        UsbDeviceConnection mConnection;
        UsbEndpoint mReadEndpoint, mWriteEndpoint;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
                UsbInterface intf = mDevice.getInterface(i);
                if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_CDC_DATA)
                    continue;
                for (int e = 0; e < intf.getEndpointCount(); e++) {
                    UsbEndpoint ep = intf.getEndpoint(e);
                    if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
                        continue;
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN)
                        mReadEndpoint = ep;
                    else
                        mWriteEndpoint = ep;
                }
                if (!connection.claimInterface(intf, true))
                    throw new IOException("Could not claim data interface");
            }
            if (mReadEndpoint == null || mWriteEndpoint == null)
                throw new IOException("No bulk endpoints");
            mConnection = connection;
        }

        @Override
        public void close() throws IOException {
            // The library's close releases the port and closes the UsbDeviceConnection; this stub
            // only drops its reference, so the connection stays open.
            mConnection = null;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) {
        }

        @Override
        public int read(byte[] dest, int timeout) throws IOException {
            if (mConnection == null)
                throw new IOException("Port closed");
            int n = mConnection.bulkTransfer(mReadEndpoint, dest, dest.length, timeout);
            return Math.max(n, 0);
        }

        @Override
        public void write(byte[] src, int timeout) throws IOException {
            if (mConnection == null)
                throw new IOException("Port closed");
            if (mConnection.bulkTransfer(mWriteEndpoint, src, src.length, timeout) < 0)
                throw new IOException("Write failed");
        }
    }
}
