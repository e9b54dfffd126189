/*
 * Base record type: it keeps the raw line, which toString returns unchanged and subclasses can
 * read.
 */
package com.sollaria.eldblelib;

/**
 * One record line received from the ELD (without its CR LF).
 */
public class EldBroadcast {

    protected final String mRecord;

    public EldBroadcast(String record) {
        mRecord = record;
    }

    @Override
    public String toString() {
        return mRecord;
    }
}
