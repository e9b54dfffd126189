/*
 * Drives EldManager's BLE notification handling with no real device. The private notify
 * characteristic and GATT callback are reached by reflection, and one data record is fed in as two
 * notifications. The subscriber asked only for ELD_DATA_RECORD broadcasts. The test checks that
 * exactly one assembled record arrives and that the manager keeps the firmware version the record
 * carried.
 */
package com.sollaria.eldblelib;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class EldManagerTest {

    /**
     * Sets the private field when value is non-null, then returns the field's current value;
     * passing null only reads it, so this helper cannot clear a field.
     */
    private static Object field(Object owner, String name, Object value) throws Exception {
        Field f = EldManager.class.getDeclaredField(name);
        f.setAccessible(true);
        if (value != null)
            f.set(owner, value);
        return f.get(owner);
    }

    /**
     * A one-byte sequence number followed by the text. The text must be ASCII so that its char
     * count equals the number of bytes copied.
     */
    private static byte[] packet(int seq, String text) {
        byte[] bytes = new byte[text.length() + 1];
        bytes[0] = (byte) seq;
        System.arraycopy(text.getBytes(), 0, bytes, 1, text.length());
        return bytes;
    }

    @Test
    public void dataRecordNotifiedInPiecesReachesTheSubscriber() throws Exception {
        final List<EldBroadcast> records = new ArrayList<>();
        EldManager manager = EldManager.GetEldManager(RuntimeEnvironment.getApplication(), "");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
        manager.ConnectToELd(new EldBleDataCallback() {
            @Override
            public void OnDataRecord(EldBroadcast dataRec, EldBroadcastTypes recType) {
                records.add(dataRec);
            }
        }, EnumSet.of(EldBroadcastTypes.ELD_DATA_RECORD), null, device);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The manager's notify characteristic becomes ch, the object on which both notifications
        // below arrive.
        field(manager, "mNotifyCharacteristic", ch);
        BluetoothGattCallback gattCallback = (BluetoothGattCallback) field(manager, "btleGattCallback", null);

        ch.setValue(packet(1, "D,1.2.3,1HGCM82633A0,1000.5,200.25,1500,"));
        // The first piece ends in the middle of the record and must not yield a record of its own.
        // Only the second piece, ending in CRLF, completes it, as the size check of 1 shows.
        gattCallback.onCharacteristicChanged(null, ch);
        ch.setValue(packet(2, "88.5,45.5,-73.25,1700000000\r\n"));
        gattCallback.onCharacteristicChanged(null, ch);

        EldDataRecord record = (EldDataRecord) records.get(0);
        assertEquals(1, records.size());
        assertEquals("1HGCM82633A0", record.getVin());
        assertEquals(1000.5, record.getOdometer(), 0);
        assertEquals(-73.25, record.getLongitude(), 0);
        // The record's time value 1700000000 comes back multiplied by 1000, in milliseconds.
        assertEquals(1700000000000L, record.getGpsDateTime());
        assertEquals("1.2.3", manager.GetFirmwareVersion());
    }
}
