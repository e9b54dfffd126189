/*
 * Builds a prober whose table holds a single vendor and product pair mapped to the CDC-ACM driver,
 * so probing with it finds only devices carrying that id.
 */
package com.pt.sdk;

import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.UsbSerialProber;

/**
 * Prober for trackers the default prober does not know: their USB port is a CDC-ACM virtual
 * COM port (STM32 VCP id).
 */
class CustomProber {

    static UsbSerialProber getCustomProber() {
        ProbeTable customTable = new ProbeTable();
        customTable.addProduct(0x0483, 0x5740, CdcAcmSerialDriver.class);
        return new UsbSerialProber(customTable);
    }
}
