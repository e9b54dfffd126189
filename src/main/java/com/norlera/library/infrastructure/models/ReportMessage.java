/*
 * Parses one ELD report out of a text. The constructor finds the first run of text shaped like a
 * report, splits it into fields and converts the numeric ones, so every instance holds a fully
 * parsed report. doesChecksumMatch later recomputes the checksum from the kept text.
 */
package com.norlera.library.infrastructure.models;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An ELD report sent by the device, one line of ';'-separated fields:
 * header;deviceId;vin;odometer;engineHours;speed;rpm;checksum
 * where the header ends in "ELD" (e.g. "AELD") and the checksum is the XOR of every character
 * before the last ';', as two hex digits. The report may sit inside a longer text (a log line).
 * Text without a report is not a ReportMessage: the constructor throws ClassCastException.
 */
public class ReportMessage implements IStMessage {

    /**
     * Matches an uppercase header ending in ELD, followed by exactly seven ';'-led fields, none of
     * which crosses a line break; group 1 is the report without any surrounding text.
     */
    private static final Pattern REPORT = Pattern.compile("([A-Z]*ELD(;[^;\\r\\n]*){7})");

    private final String mMessage;
    private final String mHeader;
    private final String mDeviceId;
    private final String mVin;
    private final double mOdometer;
    private final double mEngineHours;
    private final double mSpeed;
    private final int mRpm;
    private final String mChecksum;

    public ReportMessage(String text) {
        Matcher matcher = REPORT.matcher(text);
        if (!matcher.find())
            throw new ClassCastException("Not a report message: " + text);
        mMessage = matcher.group(1);
        // The limit of -1 keeps trailing empty fields, so a report whose checksum is empty still
        // yields eight entries.
        String[] fields = mMessage.split(";", -1);
        try {
            mHeader = fields[0];
            mDeviceId = fields[1];
            mVin = fields[2];
            mOdometer = Double.parseDouble(fields[3]);
            mEngineHours = Double.parseDouble(fields[4]);
            mSpeed = Double.parseDouble(fields[5]);
            mRpm = Integer.parseInt(fields[6]);
            mChecksum = fields[7];
        } catch (NumberFormatException e) {
            throw new ClassCastException("Bad report message: " + mMessage);
        }
    }

    public String getHeader() {
        return mHeader;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getVin() {
        return mVin;
    }

    public double getOdometer() {
        return mOdometer;
    }

    public double getEngineHours() {
        return mEngineHours;
    }

    public double getSpeed() {
        return mSpeed;
    }

    public int getRpm() {
        return mRpm;
    }

    public boolean doesChecksumMatch() {
        int sum = 0;
        // The checksum field and the ';' before it are left out. For example, a body of "AB" gives
        // 0x41 ^ 0x42 = 0x03, so the field must read "03" in either case.
        String body = mMessage.substring(0, mMessage.lastIndexOf(';'));
        for (int i = 0; i < body.length(); i++)
            sum ^= body.charAt(i);
        return String.format(Locale.US, "%02X", sum & 0xFF).equalsIgnoreCase(mChecksum);
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
