package com.norlera.library.infrastructure.communication.ftdi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.norlera.library.infrastructure.models.IStMessage;
import com.norlera.library.infrastructure.models.UpdateProgressMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StConnectionTest {

    @Test
    public void unpluggingTheUsbDeviceReportsItAsNoLongerDetected() {
        Context context = RuntimeEnvironment.getApplication();
        plugInCable(context, false);
        List<String> reported = new ArrayList<>();

        // the way the Suntech manager opens it: the micro USB accessory first, then the full USB cable
        new StConnection(context, recording(reported), "company", "1.0", "356938035643809", false, 2);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("The device was not detected."), reported);
    }

    @Test
    public void aCommandAfterTheUsbDeviceIsUnpluggedIsReportedAsNotDetected() {
        Context context = RuntimeEnvironment.getApplication();
        plugInCable(context, false);
        List<String> reported = new ArrayList<>();
        StConnection connection = new StConnection(context, recording(reported), "company", "1.0", "356938035643809", false, 2);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        shadowOf(Looper.getMainLooper()).idle();

        // the cable is gone: the next command is not sent to its port
        connection.sendCommand("VIN=1M8GDM9AXKP042788");

        assertEquals(List.of("The device was not detected.", "Device not detected."), reported);
    }

    @Test
    public void aWriteThatTheMicroUsbAccessoryRefusesIsReportedAsACommunicationFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the tracker on the phone's micro USB port, the app allowed to use it; the accessory takes no bytes
        // (its stream, which the phone's USB manager opens, is a device whose every write fails)
        UsbAccessory tracker = new UsbAccessory("Maker", "Tracker", "ELD", "1.0", null, "T1");
        shadowOf(context.getSystemService(UsbManager.class)).setAttachedUsbAccessory(tracker);
        shadowOf(context.getSystemService(UsbManager.class)).grantPermission(tracker);
        Path stream = RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").resolve("usb-accessory-file");
        Files.deleteIfExists(stream);
        Files.createSymbolicLink(stream, Paths.get("/dev/full"));
        List<String> reported = new ArrayList<>();

        // the connection's configuration packet, then a command (each written once)
        StConnection connection = new StConnection(context, recording(reported), "company", "1.0", "356938035643809", false, 2);
        connection.sendCommand("VIN=1M8GDM9AXKP042788");
        try {
            assertEquals(List.of("Communication with the device failed.", "success", "Communication with the device failed."), reported);
        } finally {
            connection.closeConnection(true);
        }
    }

    @Test
    public void aUsbDeviceWithoutASerialPortIsReportedAsAFailedConnection() {
        Context context = RuntimeEnvironment.getApplication();
        // a cable that the app may use, with no interface, so no serial port opens on it
        plugInCable(context, true);
        List<String> reported = new ArrayList<>();

        new StConnection(context, recording(reported), "company", "1.0", "356938035643809", false, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("failure"), reported);
    }

    /** Plugs an FTDI cable into the phone, the app allowed to use it or not. */
    private static void plugInCable(Context context, boolean permitted) {
        UsbDevice cable = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0403, 0x6001, 0, 0, 0, "FTDI", "USB serial",
                "1.0", new UsbConfiguration[0], "FT1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            public String getSerial(String packageName) { return "FT1"; }
        });
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(cable, permitted);
    }

    /** A listener that writes what the connection reports into {@code reported}: success, failure, or an exception's message. */
    private static IUsbConnection.MessageListener recording(List<String> reported) {
        return new IUsbConnection.MessageListener() {
            public void onStatusMessageReceived(IStMessage stMessage) {}
            public void onBootloaderMessageReceived(String comment) {}
            public void onConnectionSuccess() { reported.add("success"); }
            public void onConnectionFailure() { reported.add("failure"); }
            public void onException(Exception exception) { reported.add(exception.getMessage()); }
            public void onConnectionClosed(boolean remove) {}
            public void onResendMaximumAttemptExceeded() {}
            public void onReportMessageErrorReceived() {}
            public void onFirmwareUpdateProgress(UpdateProgressMessage progress) {}
            public void onFirmwareUpgradeStatusChange(int fwUpdateStatus) {}
        };
    }
}
