/*
 * Holder for one tracker's identity; all five fields are final and are assigned once in the
 * constructor.
 */
package com.pt.ws;

/**
 * Tracker identity as reported in the SIF response: model, serial number, main (mvi) and BLE
 * (bvi) firmware versions and the modem IMEI.
 */
public class TrackerInfo {
    public final String product;
    public final String SN;
    public final VersionInfo mvi;
    public final VersionInfo bvi;
    public final String IMEI;

    /**
     * Parameters follow field order; the trailing underscores keep them apart from the field
     * names.
     */
    public TrackerInfo(final String product_, final String sn_, final VersionInfo mvi_, final VersionInfo bvi_, final String imei_) {
        product = product_;
        SN = sn_;
        mvi = mvi_;
        bvi = bvi_;
        IMEI = imei_;
    }
}
