/*
 * Converts between byte arrays and text for logging and protocol framing: signed decimal lists,
 * two-digit hex per byte, hex strings back to bytes, sub-array copies and five-byte address
 * frames. cleanString strips the brackets that getHexValueString adds.
 */
package com.norlera.library;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;

public class StringUtilities {

    public static String getReadableValues(byte[] values) {
        StringBuilder readableValues = new StringBuilder();
        // Each byte prints as signed decimal, so {-1, 16} gives "-1 16"; a space goes only between
        // values.
        for (byte value  : values) {

            if (readableValues.length() > 0) {
                readableValues.append(" ");
            }

            readableValues.append(value);
        }

        return readableValues.toString();
    }

    public static String[] getHexValues(byte[] values) {

        // Null yields an empty array, so the two string helpers below return "[]" or "" instead of
        // failing.
        if(values ==  null) {
            return new String[]{};
        }

        String[] hexValues = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            byte item = values[i];

            // Hex.encodeHex gives two lowercase characters per byte, so (byte)0xAF becomes "af"
            // and 5 becomes "05".
            String hexValue = new String(Hex.encodeHex(new byte[]{item}));
            hexValues[i] = hexValue;
        }

        return hexValues;
    }

    public static String getHexValueString(byte[] values) {

        String[] hexValues = getHexValues(values);
        return Arrays.toString(hexValues);
    }

    public static String getHexValueConcatenatedString(byte[] values) {

        StringBuilder output = new StringBuilder();
        String[] hexValues = getHexValues(values);

        for (String hex : hexValues)
        {
            output.append(hex);
        }

        return output.toString();
    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        // Reads two characters per byte, high nibble first, so the input must have even length;
        // "0aff" gives {0x0A, (byte)0xFF}.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    public static String[] splitHexString(String input) {

        String[] result = new String[(input.length() / 2) + 1];

        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(input);

        int i = 0;
        while (m.find()) {
            result[i++] = m.group();
        }

        return result;
    }

    /**
     * Copies totalLength bytes from startIndex on; startIndex + totalLength must not exceed
     * input.length.
     */
    public static byte[] concatenateBytes(byte[] input, int startIndex,  int totalLength) {
        byte[] output = new byte[totalLength];
        for (int i = 0; i <totalLength; i++) {

            output[i] = input[i + startIndex];
        }
        return output;
    }

    public static byte[] parseAddress(long addr) {
        byte[] addressArray = new byte[5];
        addressArray[0] = (byte)(addr >> 24);
        addressArray[1] = (byte)(addr >> 16);
        addressArray[2] = (byte)(addr >> 8);
        addressArray[3] = (byte)(addr >> 0);
        // The checksum slot is still zero when the XOR runs, so it covers only the four big-endian
        // address bytes: 0x08000000 becomes 08 00 00 00 08.
        addressArray[4] = Utilities.createChecksum(addressArray);

        return addressArray;
    }

    public static String cleanString(String input) {

        if (input == null) return "";

        //get rid of unwanted brackets
        input = input.replace('[',' ');
        input = input.replace(']',' ');

        return input.trim();
    }
}
