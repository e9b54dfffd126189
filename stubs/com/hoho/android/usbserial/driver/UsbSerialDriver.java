// Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which no registry serves:
// only the members the PT tracker SDK calls.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
