/*
 * Helpers for byte buffers, XOR checksums, timestamps, unsigned byte conversion and firmware
 * update status names. The XOR checksum is the byte that StringUtilities.parseAddress and the
 * bootloader Go command append to address frames.
 */
package com.norlera.library;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utilities {

    /**
     * Clearing resets position and limit, and filling the backing array zeroes old data;
     * buffer.array() needs an array-backed buffer and throws otherwise.
     */
    public static void resetBuffer(ByteBuffer buffer) {
        ((Buffer) buffer).clear();
        //also clears the values
        Arrays.fill(buffer.array(), (byte) 0);
        ((Buffer) buffer).clear();
    }

    public static byte createChecksum(byte[] data) {
        return  createChecksum(data, 0);
    }

    /*
    * XORs all bytes together, starting from the given initial value.
    * */
    public static byte createChecksum(byte[] bytes, int checksum){
        // XORs every byte into the seed; {0x01, 0x02, 0x04} with seed 0 gives 0x07, and an empty
        // array returns the seed.
        byte x = (byte)checksum;
        for (byte b : bytes) {
            x ^= b;
        }
        return x;
    }

    public static String getTimeStamp() {
        return getFormattedDateTime("");
    }

    public static String getFormattedDatetime() {
        return getFormattedDateTime("");
    }

    private static String getFormattedDateTime(String format) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(new Date(gmt.getTimeInMillis()));
    }

    public static int[] byteArray2IntArray(byte[] data) {

        int[] output = new int[data.length];
        int i = 0;

        for (byte b  : data) {
            // Masking with 0xff gives the unsigned value, so (byte)0xF0, which is -16, becomes
            // 240.
            output[i++] = b & 0xff;
        }

        return output;

    }

    /**
     * Codes 0 to 12 map to fixed names and anything else to "UNKNOWN"; FullUsbConnection reports
     * 1, 2 and 3, which read as STARTED, SUCCESS and FAILED.
     */
    public static String getUpdateStatusText(int statusCode) {
        switch(statusCode) {
            case 0:
                return "UNKNOWN";
            case 1:
                return "STARTED";
            case 2:
                return "SUCCESS";
            case 3:
                return "FAILED";
            case 4:
                return "CHECKING";
            case 5:
                return "AVAILABLE";
            case 6:
                return "NOT_NECESSARY";
            case 7:
                return "DOWNLOAD_SUCCESSFUL";
            case 8:
                return "DOWNLOAD_FAILED";
            case 9:
                return "DOWNLOAD_IN_PROGRESS";
            case 10:
                return "CHECK_FAILED";
            case 11:
                return "RESULT_SENT";
            case 12:
                return "RESULT_FAILED";

            default:
                return "UNKNOWN";
        }
    }
}
