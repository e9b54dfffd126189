/*
 * Process-wide singleton that holds the most recent record of each kind. ProcessEldData writes
 * through the package-private setters as lines arrive, and any caller reads through the public
 * getters. Every accessor is synchronized on the instance, so a record set on one thread is
 * visible to reads on another, and each getter returns null until a record of its kind has
 * arrived.
 */
package com.sollaria.eldblelib;

/**
 * The last record of each type received from the ELD.
 */
public class EldLatestRecords {

    /**
     * Created eagerly when the class loads.
     */
    private static final EldLatestRecords sInstance = new EldLatestRecords();

    private EldDataRecord mLastDataRecord;
    private EldBroadcast mLastBufferRecord;
    private EldBroadcast mLatestFuelDataRec;
    private EldDataRecord mLastCachedDataRec;

    private EldLatestRecords() {
    }

    public static EldLatestRecords getInstance() {
        return sInstance;
    }

    public synchronized EldDataRecord getLastDataRecord() {
        return mLastDataRecord;
    }

    public synchronized EldBroadcast getLastBufferRecord() {
        return mLastBufferRecord;
    }

    public synchronized EldBroadcast getLatestFuelDataRec() {
        return mLatestFuelDataRec;
    }

    public synchronized EldDataRecord getLastCachedDataRec() {
        return mLastCachedDataRec;
    }

    synchronized void setLastDataRecord(EldDataRecord record) {
        mLastDataRecord = record;
    }

    synchronized void setLastBufferRecord(EldBroadcast record) {
        mLastBufferRecord = record;
    }

    synchronized void setLatestFuelDataRec(EldBroadcast record) {
        mLatestFuelDataRec = record;
    }

    synchronized void setLastCachedDataRec(EldDataRecord record) {
        mLastCachedDataRec = record;
    }
}
