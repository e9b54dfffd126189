// Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which no registry serves:
// only the members the PT tracker SDK calls. The default table knows no devices.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

public class UsbSerialProber {
    private final ProbeTable mProbeTable;

    public UsbSerialProber(ProbeTable probeTable) {
        mProbeTable = probeTable;
    }

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber(new ProbeTable());
    }

    public UsbSerialDriver probeDevice(UsbDevice usbDevice) {
        Class<? extends UsbSerialDriver> driverClass =
                mProbeTable.findDriver(usbDevice.getVendorId(), usbDevice.getProductId());
        if (driverClass == null)
            return null;
        try {
            return driverClass.getConstructor(UsbDevice.class).newInstance(usbDevice);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
