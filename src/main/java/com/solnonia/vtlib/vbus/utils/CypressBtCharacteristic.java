/*
 * Turns a Bluetooth GATT characteristic read from a Cypress device into a labelled text value. The
 * constructor looks up the characteristic's UUID as a CypressParameter and decodes the raw bytes
 * in the way that parameter needs, mostly as little-endian integers or doubles. It then stores a
 * "Label:number" string. Parse errors are logged and leave value null, and equals and hashCode use
 * only the parameter's UUID.
 */
package com.solnonia.vtlib.vbus.utils;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import timber.log.Timber;

public class CypressBtCharacteristic {
    private String charName;
    private UUID charUUID;
    private String value;
    private CypressParameter cypressParameter;

    public CypressBtCharacteristic(BluetoothGattCharacteristic btChar) {
        cypressParameter = CypressParameter.Companion.getCypressParamByUUID(btChar.getUuid().toString());

        // With no matching parameter, charUUID stays null, so all such instances compare equal.
        if (cypressParameter == null) return;

        charName = cypressParameter.name();
        charUUID = cypressParameter.getUuid();
        // Name and UUID come from the matched parameter, so they are set even when the
        // characteristic holds no bytes and the constructor returns early below.
        byte[] data = btChar.getValue();

        if (data == null) {
            return;
        }

        Timber.d("Cypress Parameter: %s", cypressParameter);
        Timber.d("Cypress Data: %s", Arrays.toString(data));

        try {
            byte[] buf;
            switch (cypressParameter) {
                case VEHICLE_SPEED:
                    // Reversing two bytes before the big-endian toInt decodes a little-endian
                    // unsigned 16-bit value: data {0x2C, 0x01} becomes buf {0x01, 0x2C}, giving
                    // 300.
                    buf = new byte[2];
                    for (int i = 0; i < 2; i++) {
                        buf[i] = data[1 - i];
                    }
                    value = "Vehicle Speed:" + toInt(buf, 0);
                    break;
                case RPM:
                    // Four reversed bytes read by ByteBuffer's default big-endian getInt give a
                    // little-endian signed 32-bit value; data {0x10, 0x27, 0, 0} gives 10000.
                    buf = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        buf[i] = data[3 - i];
                    }
                    value = "RPM:" + ByteBuffer.wrap(buf).getInt();
                    break;
                case ODOMETER_OBD:
                    buf = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        buf[i] = data[3 - i];
                    }
                    // The raw count is divided by 1000.0, so 123456 is shown as 123.456.
                    value = "True Odometer:" + ByteBuffer.wrap(buf).getInt() / 1000.0;
                    break;
                case ENGINE_HOURS:
                    buf = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        buf[i] = data[3 - i];
                    }
                    value = "Engine Hours:" + (double) ByteBuffer.wrap(buf).getInt();
                    break;
                case VIN:
                    // Bytes are converted with the platform default charset.
                    value = "VIN:" + new String(data);
                    break;
                case GPS_DATA_TS:
                    // Eight reversed bytes read by getDouble decode a little-endian IEEE 754
                    // double.
                    buf = new byte[8];
                    for (int i = 0; i < 8; i++) {
                        buf[i] = data[7 - i];
                    }
                    value = "Timestamp Gps:" + ByteBuffer.wrap(buf).getDouble();
                    break;
                case GPS_LAT:
                    buf = new byte[8];
                    for (int i = 0; i < 8; i++) {
                        buf[i] = data[7 - i];
                    }
                    value = "Lat Gps:" + ByteBuffer.wrap(buf).getDouble();
                    break;
                case GPS_LON:
                    buf = new byte[8];
                    for (int i = 0; i < 8; i++) {
                        buf[i] = data[7 - i];
                    }
                    value = "Lon Gps:" + ByteBuffer.wrap(buf).getDouble();
                    break;
                default:
                    // Parameters without a case here overwrite charName and keep the raw bytes as
                    // a bracketed list such as [1, 2].
                    charName = "unknown";
                    value = Arrays.toString(btChar.getValue());
                    break;
            }
        } catch (Exception e) {
            // A payload shorter than its case reads throws ArrayIndexOutOfBoundsException, which
            // is caught here, so value stays null.
            Timber.d(e);
            Timber.e("Error parsing %s", cypressParameter.toString());
        }

        Timber.d("Characteristic value: %s", value);
    }

    /**
     * Reads up to the first four bytes of buf as a big-endian integer, taking each byte unsigned;
     * an empty array gives 0, and a four-byte input whose first byte has its top bit set comes out
     * negative.
     */
    private static int toInt(byte[] buf, int from) {
        int val = 0;
        for (int i = 0; i < 4 && i + from < buf.length; i++) {
            val <<= 8;
            val |= buf[i] & 0xFF;
        }
        return val;
    }

    public CypressParameter getCypressParameter() {
        return cypressParameter;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        CypressBtCharacteristic that = (CypressBtCharacteristic) obj;

        // Only the UUID counts, so two reads of the same characteristic holding different values
        // are equal.
        return charUUID != null ? charUUID.equals(that.charUUID) : that.charUUID == null;
    }

    @Override
    public int hashCode() {
        return charUUID != null ? charUUID.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "charName='" + charName + "'"
                + ", charUUID=" + charUUID
                + ", value=" + value + "}";
    }
}
