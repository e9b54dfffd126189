/*
 * Plain data holder for one firmware entry; the constructor sets type to 0, so type stays 0 when
 * the JSON gives no value for it.
 */
package com.pt.ws;

/**
 * One firmware file offered by the firmware service. Filled by Gson from the service's JSON list,
 * so the field names are the JSON keys.
 */
public class Firmware {
    public String model;
    public String versionLabel;
    public Integer versionLevel;
    public String url;
    public Long type;

    public Firmware() {
        type = 0L;
    }
}
