/*
 * Parses one D or C line into typed fields once, in the constructor, and serves them through
 * getters, while the raw line stays available through EldBroadcast. A malformed line throws
 * IllegalArgumentException, which ProcessEldData catches.
 */
package com.sollaria.eldblelib;

/**
 * A live (D) or cached (C) data record, comma-separated:
 * D,firmwareVersion,vin,odometer km,engine hours,rpm,speed kph,latitude,longitude,gps time (epoch s)
 */
public class EldDataRecord extends EldBroadcast {

    private final String firmwareVersion;
    private final String vin;
    private final double odometer;
    private final double engineHours;
    private final double rpm;
    private final double speed;
    private final double lattitude;
    private final double longitude;
    private final long gpsDateTime;

    public EldDataRecord(String record) {
        super(record);
        // A limit of -1 keeps trailing empty fields, so a line ending in commas still counts them
        // toward the ten-field check.
        String[] fields = record.split(",", -1);
        // Fields past the tenth are ignored, and field 0, the tag, is not checked here.
        if (fields.length < 10)
            throw new IllegalArgumentException("Bad data record: " + record);
        firmwareVersion = fields[1];
        vin = fields[2];
        // Double.parseDouble throws NumberFormatException, a subclass of IllegalArgumentException,
        // on an empty or non-numeric field.
        odometer = Double.parseDouble(fields[3]);
        engineHours = Double.parseDouble(fields[4]);
        rpm = Double.parseDouble(fields[5]);
        speed = Double.parseDouble(fields[6]);
        lattitude = Double.parseDouble(fields[7]);
        longitude = Double.parseDouble(fields[8]);
        // Seconds become milliseconds, so a field of 90 is stored as 90000.
        gpsDateTime = Long.parseLong(fields[9]) * 1000L;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getVin() {
        return vin;
    }

    public double getOdometer() {
        return odometer;
    }

    public double getEngineHours() {
        return engineHours;
    }

    public double getRpm() {
        return rpm;
    }

    public double getSpeed() {
        return speed;
    }

    public double getLattitude() {
        return lattitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * GPS time in milliseconds since the epoch (UTC).
     */
    public long getGpsDateTime() {
        return gpsDateTime;
    }
}
