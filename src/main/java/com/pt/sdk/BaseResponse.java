/*
 * Models the device's completion acknowledgements to application requests. Type gives each
 * response's three-letter code, and Key gives the one-letter parameter names used in the inherited
 * map. Responses built locally always carry both a status and a version. Responses wrapped from an
 * existing frame must already carry a status, so getStatus can rely on finding one. Accessors map
 * a Key to its letter before reading the map.
 */
package com.pt.sdk;

/**
 * Response is a completion ACK to the Application sending Request
 */

public class BaseResponse extends ControlFrame {
    public static final int SC_OK = 0;

    // cmd
    public enum Type {
        // diags
        DIAGS_START("SDS"),
        DIAG_DUMP("SDD"),
        SIF("SIF"),
        GET_VEH_INFO("SVI"),
        EVENT_ACK("SEV"),
        STORED_EVENT_ACK("SES"),
        // STORED EVENTS
        CLEAR_STORED_EVENTS("SEC"),
        GET_STORED_EVENTS_COUNT("SEN"),
        RETRIEVE_STORED_EVENTS("SER"),

        SGS("SGS"),
        DEVICE_ANS("SGD"),
        // read and set var
        SET_SYS_VAR("SSV"),
        GET_SYS_VAR("SGV"),
        FT_END("SFE"),
        FT_START("SFS"),
        SET_SPN("SSS"),
        SPN_DATA_EVENT("SSD"),
        // dtc
        GET_DTC("SDG"),
        CLEAR_DTC("SDC");

        String mVal;

        Type(String value) {
            mVal = value;
        }

        public String value() {
            return mVal;
        }
    }

    // keys
    public enum Key {
        STATUS("S"),     // status code
        GEOLOC("G"),
        EVENT("E"),
        DATE("D"),
        RPM("R"),
        VELO("V"),
        ODO("O"),
        ENG_HOURS("H"),
        MAIN_VI("M"),
        BLE_VI("B"),
        RESP_VERSION("Q"),       // Response Version
        PRODUCT("P"),
        SERIAL("L"),
        IMEI("I"),
        UNIQUE_ID("U"),
        TIME("T"),
        VIN("v"),
        ENGINE_AGE("a"),
        DTC("e"),
        VEHICLE_BUS("b"),
        SEQ("N"),
        SIZE("Z"),
        SPN_EVENT_NUM("n"),
        EVENTS_COUNT("h"),
        LIVE_EVENT("l"),
        OBD2("o"),
        SV_TAG("X"),
        SV_VAL("Y"),
        FN("F")
        ;

        String mVal;

        Key(String value) {
            mVal = value;
        }

        public String value() {
            return mVal;
        }
    }

    /*
     * protected constructor
     */
    protected BaseResponse(Type type, Integer status, Integer version) {
        super(type.value());
        // status mandatory
        mParams.put(Key.STATUS.value(), status.toString());
        mParams.put(Key.RESP_VERSION.value(), version.toString());
    }

    public BaseResponse(ControlFrame frame) {
        super(frame);
        // Rejecting frames without S here means getStatus never passes null to Integer.valueOf,
        // which would throw.
        if (frame.getKV().get(Key.STATUS.value()) == null)
            throw new IllegalArgumentException("Status code not found!");
    }

    public String getValue(Key key) {
        return mParams.get(key.value());
    }

    public Integer getStatus() {
        // Parses the S value as a decimal integer; a non-numeric status throws
        // NumberFormatException.
        return Integer.valueOf(getValue(Key.STATUS));
    }

    public Integer getVersion() {
        // A missing Q yields 0, the same way BaseRequest treats legacy frames.
        return getKV().get(Key.RESP_VERSION.value()) != null ? Integer.valueOf(getValue(Key.RESP_VERSION)) : 0;
    }

    public Boolean containsKey(Key key) {
        return mParams.containsKey(key.value());
    }

}
