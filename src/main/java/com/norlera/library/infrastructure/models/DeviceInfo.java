/*
 * A mutable set of device and app details, filled in field by field through setters; each setter
 * replaces the old value, and nothing is checked or derived from it.
 */
package com.norlera.library.infrastructure.models;

/**
 * What the connection knows of the device and the app using it.
 */
public class DeviceInfo {

    private String mEldAppCompany;
    private String mEldAppVersion;
    private String mStApiVersion;
    private String mImei;
    private String mEsn;
    private String mVin;
    /**
     * Stays 0 until setCurrentFirmwareVersion is called, just as the string fields stay null until
     * they are set.
     */
    private int mCurrentFirmwareVersion;

    public void setEldAppCompany(String eldAppCompany) {
        mEldAppCompany = eldAppCompany;
    }

    public void setEldAppVersion(String eldAppVersion) {
        mEldAppVersion = eldAppVersion;
    }

    public void setStApiVersion(String stApiVersion) {
        mStApiVersion = stApiVersion;
    }

    public void setImei(String imei) {
        mImei = imei;
    }

    public void setEsn(String esn) {
        mEsn = esn;
    }

    public void setVin(String vin) {
        mVin = vin;
    }

    public void setCurrentFirmwareVersion(int currentFirmwareVersion) {
        mCurrentFirmwareVersion = currentFirmwareVersion;
    }
}
