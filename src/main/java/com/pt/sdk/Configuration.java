/*
 * Process-wide static maps that are read and written directly by key; the class cannot be
 * instantiated, and only the version override flag has a default.
 */
package com.pt.sdk;

import java.util.HashMap;

/**
 * SDK properties set through Sdk.setProp, one map per value type.
 */
public class Configuration {
    public static final HashMap<String, String> mStringProps = new HashMap<>();
    public static final HashMap<String, Integer> mIntProps = new HashMap<>();
    public static final HashMap<String, Boolean> mBoolProps = new HashMap<>();

    static {
        // the firmware service gets the tracker's own main version unless the app overrides it
        mBoolProps.put("service.override.version", Boolean.FALSE);
    }

    private Configuration() {}
}
