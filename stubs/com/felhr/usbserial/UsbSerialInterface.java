// Stand-in for felHR85's UsbSerial library (com.felhr.usbserial), which no registry serves:
// only the members the Norlera FTDI connection calls.
package com.felhr.usbserial;

public interface UsbSerialInterface {

    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
