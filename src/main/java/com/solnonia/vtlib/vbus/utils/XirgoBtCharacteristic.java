/*
 * Decodes a Bluetooth GATT characteristic read from a Xirgo device into a labelled text value,
 * choosing the byte layout by the XirgoParameter that matches the characteristic's UUID.
 * Multi-byte fields are little-endian: they are reversed into a buffer and then read big-endian.
 * GPS_INFO packs several fields into one payload and builds a multi-line string. Parse errors are
 * logged and keep whatever value was built before the failure, and equals and hashCode use only
 * the parameter's UUID.
 */
package com.solnonia.vtlib.vbus.utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

public class XirgoBtCharacteristic {
    private String charName;
    private UUID charUUID;
    private String value;
    private XirgoParameter xirgoParameter;

    public XirgoBtCharacteristic(BluetoothGattCharacteristic btChar) {
        xirgoParameter = XirgoParameter.getXirgoParamByUUID(btChar.getUuid().toString());

        // With no matching parameter, charUUID stays null.
        if (xirgoParameter == null) return;

        charName = xirgoParameter.name();
        // Name and UUID are set before the null-data check, so a read with no bytes still has a
        // UUID for equals and hashCode.
        charUUID = xirgoParameter.getUuid();
        byte[] data = btChar.getValue();

        if (data == null) {
            return;
        }

        try {
            byte[] buf;
            switch (xirgoParameter) {
                case VEHICLE_SPEED:
                    // Bytes {0x2C, 0x01} reverse to 300, and the integer division by 10 shows 30;
                    // any remainder is dropped, so 305 also shows 30.
                    buf = new byte[2];
                    for (int i = 0; i < 2; i++) {
                        buf[i] = data[1 - i];
                    }
                    value = "Vehicle Speed:" + toInt(buf, 0) / 10;
                    break;
                case RPM:
                    // Four reversed bytes read by getInt give a little-endian signed 32-bit value;
                    // {0x10, 0x27, 0, 0} gives 10000.
                    buf = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        buf[i] = data[3 - i];
                    }
                    value = "RPM:" + ByteBuffer.wrap(buf).getInt();
                    break;
                case ENGINE_STATUS:
                    // Unlike the other integer fields, these bytes are not reversed: up to the
                    // first four are read big-endian, so a single byte {0x01} gives 1.
                    value = "Engine Status:" + toInt(btChar.getValue(), 0);
                    break;
                case TRUE_ODOMETER:
                    buf = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        buf[i] = data[3 - i];
                    }
                    // The raw count is divided by 1000.0, so 123456 is shown as 123.456.
                    value = "True Odometer:" + ByteBuffer.wrap(buf).getInt() / 1000.0;
                    break;
                case DERIVED_ODOMETER:
                    buf = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        buf[i] = data[3 - i];
                    }
                    value = "Derived Odometer:" + ByteBuffer.wrap(buf).getInt() / 1000.0;
                    break;
                case ENGINE_HOURS:
                    buf = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        buf[i] = data[3 - i];
                    }
                    value = "Engine Hours:" + (double) ByteBuffer.wrap(buf).getInt();
                    break;
                case ENGINE_HOURS_SECONDS:
                    buf = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        buf[i] = data[3 - i];
                    }
                    // Same little-endian decoding as ENGINE_HOURS, but shown as an int, not
                    // converted to double.
                    value = "Engine Hours Seconds:" + ByteBuffer.wrap(buf).getInt();
                    break;
                case VEHICLE_MOVING_INDICATOR:
                    value = "Vehicle Moving Indicator:" + toInt(btChar.getValue(), 0);
                    break;
                case VIN:
                    // Bytes are converted with the platform default charset.
                    value = "VIN:" + new String(data);
                    break;
                case GPS_INFO:
                    // The payload needs at least 19 bytes: time at 0-3, latitude at 4-7, longitude
                    // at 8-11, speed at 12, heading at 13-14, HDOP at 15-16, satellites at 17 and
                    // lock status at 18.
                    buf = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        buf[i] = data[3 - i];
                    }
                    value = "Unix Time:" + ByteBuffer.wrap(buf).getInt();

                    buf = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        buf[i] = data[7 - i];
                    }
                    // The signed integer is divided by 1e6, so 37123456 shows as 37.123456, and a
                    // negative raw value stays negative.
                    value = value + "\nLatitude:" + ByteBuffer.wrap(buf).getInt() / 1e6;
                    buf = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        buf[i] = data[11 - i];
                    }
                    value = value + "\nLongitude:" + ByteBuffer.wrap(buf).getInt() / 1e6;
                    // Single-byte fields go through toInt, which reads them unsigned, so 0xFF
                    // gives 255 rather than -1.
                    byte[] speedBuf = new byte[] {data[12]};
                    value = value + "\nGPS Speed:" + toInt(speedBuf, 0);
                    byte[] headingBuf = new byte[2];
                    for (int i = 0; i < 2; i++) {
                        headingBuf[i] = data[14 - i];
                    }
                    // Bytes {0xD2, 0x04} at 13-14 reverse to 0x04D2, which is 1234, shown as
                    // 123.4.
                    value = value + "\nHeading:" + toInt(headingBuf, 0) / 10.0;
                    byte[] hdopBuf = new byte[2];
                    for (int i = 0; i < 2; i++) {
                        hdopBuf[i] = data[16 - i];
                    }
                    value = value + "\nHDOP:" + toInt(hdopBuf, 0) / 10.0;
                    byte[] satBuf = new byte[]{data[17]};
                    value = value + "\nSatellites:" + toInt(satBuf, 0);
                    byte[] lockBuf = new byte[]{data[18]};
                    value = value + "\nGPS Lock Status:" + toInt(lockBuf, 0);
                    break;
                default:
                    // Parameters without a case here overwrite charName and keep the raw bytes as
                    // a bracketed list such as [1, 2].
                    charName = "unknown";
                    value = Arrays.toString(btChar.getValue());
                    break;
            }
        } catch (Exception e) {
            // A payload too short for its case throws here; GPS_INFO keeps the lines appended
            // before the failing read, while the other cases leave value null.
            Log.e("XirgoBtCharacteristic", "Error parsing " + xirgoParameter.toString());
        }
    }

    /**
     * Reads up to the first four bytes of buf as a big-endian integer, taking each byte unsigned;
     * an empty array gives 0, and every call passes from as 0.
     */
    private static int toInt(byte[] buf, int from) {
        int val = 0;
        for (int i = 0; i < 4 && i + from < buf.length; i++) {
            val <<= 8;
            val |= buf[i] & 0xFF;
        }
        return val;
    }

    public XirgoParameter getXirgoParameter(){
        return xirgoParameter;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        XirgoBtCharacteristic that = (XirgoBtCharacteristic) obj;

        // Only the UUID counts, so instances with no matching parameter, which all have a null
        // UUID, compare equal.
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
