/*
 * Holds one key/value pair of a vehicle's ELD device configuration. The value is always a plain
 * string, whatever setting it stands for. The constants give the accepted key names, but the class
 * itself never checks a key against them.
 */
package com.solnonia.vtlib.model.impl;

/**
 * One configuration value of a vehicle's ELD device, keyed by the field name the server uses.
 */
public class EldConfigParam {
    /**
     * The shared key names. Callers compare getKey() against these or pass them to setKey().
     */
    public static final String ELD_DEVICE = "eldDevice";
    public static final String ELD_CONNECTION_TYPE = "eldConnectionType";
    public static final String ELD_MAC_ADDRESS = "eldMacAddress";
    public static final String ELD_ESN = "eldEsn";
    public static final String ELD_PIN = "eldPin";
    public static final String ELD_PASSWORD = "eldPassword";
    public static final String ELD_WIFI_SSID = "eldWifiSsid";
    public static final String ELD_WIFI_AP_SSID = "eldWifiApSsid";
    public static final String ELD_WIFI_AP_PASSWORD = "eldWifiApPassword";
    public static final String ELD_DEVICE_MANUFACTURER = "eldDeviceManufacturer";
    public static final String ELD_DEVICE_NAME = "eldDeviceName";
    public static final String ELD_DEVICE_DESCRIPTION = "eldDeviceDescription";

    /**
     * Both fields stay null until their setters run.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
