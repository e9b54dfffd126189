/*
 * Builds and reads request frames sent by the application. The Type enum supplies each frame's
 * three-letter code, and the Key enum maps parameter names to the one-letter keys stored in the
 * inherited parameter map. The protected constructor seeds each new request with its code and a
 * version key, while the copy constructor wraps an existing frame without adding one. Accessors
 * translate a Key to its letter before touching the map.
 */
package com.pt.sdk;

/**
 * Request is an initiation sent by the Application.
 */

public class BaseRequest extends ControlFrame {
    // cmd
    public enum Type {
        // diags
        DIAGS_START("RDS"),
        DIAGS_DUMP("RDD"),
        // read info
        GET_DEV_INFO("RIF"),
        GET_VEH_INFO("RVI"),
        EVENT("REV"),
        GET_DEVICE("RGD"),
        // read and set var
        SET_SYS_VAR("RSV"),
        GET_SYS_VAR("RGV"),
        FT_END("RFE"),
        SET_SPN("RSS"),
        SPN_DATA_EVENT("RSD"),
        FT_START("RFS"),
        // dtc
        GET_DTC("RDG"),
        CLEAR_DTC("RDC"),
        // stored events:
        CLEAR_STORED_EVENTS("REC"),
        GET_STORED_EVENTS_COUNT("REN"),
        RETRIEVE_STORED_EVENTS("RER"),
        STORED_EVENTS("RES");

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
        FN("F"),
        SEQ("N"),
        REQ_VERSION("Q"),
        RPM("R"),
        VELO("V"),
        ODO("O"),
        ENG_HOURS("H"),
        ENGINE_AGE("a"),
        TIME("T"),
        DATE("D"),
        CAN_DATA("c"),
        GEOLOC("G"),
        SV_TAG("X"),
        SV_VAL("Y"),
        EVENT("E"),
        FILECMD("C"),
        PAYLOAD("p"),
        SIZE("Z"),
        fus("u"),
        FID("I"),
        LIVE_EVENT("l"),
        SPN_EVENT_NUM("n"),
        SPN_EVENT_DEF("s"),
        SPN_EVENT_DATA("d"),
        OBD2("o")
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
    protected BaseRequest(Type type, Integer maxVersion) {
        super(type.value());
        // The version is stored as a decimal string under key Q; a null maxVersion throws
        // NullPointerException here.
        getKV().put(Key.REQ_VERSION.value(), maxVersion.toString());
    }

    // copy
    public BaseRequest(ControlFrame frame) {
        super(frame);
    }

    public String getValue(Key key) {
        return mParams.get(key.value());
    }

    public Boolean containsKey(Key key) {
        return mParams.containsKey(key.value());
    }

    public Integer getVersion() {
        // A request without Q, whether legacy or after enableLegacy, reports version 0; a
        // non-numeric Q value throws NumberFormatException.
        return getKV().get(Key.REQ_VERSION.value()) != null ? Integer.valueOf(getValue(Key.REQ_VERSION)) : 0;
    }

    public BaseRequest enableLegacy() {
        // Removing Q makes getVersion return 0 and leaves the version out of the serialized frame.
        getKV().remove(Key.REQ_VERSION.value());
        return this;
    }
}
