/*
 * Defines the string names for actions and extras shared by the code that sends and receives them.
 * Each name is built by joining one of two private prefixes to a suffix. It also defines int codes
 * for link state and interface type, and three enums that map wire values to constants. Each enum
 * looks values up in a SparseArray table filled in a static block. An unknown value falls back to
 * INVALID, LED_TYPE_GREEN or LED_STATE_OFF.
 */
package com.valdelin.mdt.cmfapi;

import android.util.SparseArray;

public class CmfTypes {
    /**
     * Every ACTION_ name begins with this prefix and every EXTRA_ name with CMF_EXTRA, then a dot
     * and a suffix. Changing either prefix renames every derived string, so the sending and
     * receiving sides must use the same values.
     */
    private static final String CMF_ACTION = "com.valdelin.mdt.cmf.action";
    private static final String CMF_EXTRA = "com.valdelin.mdt.cmf.extra";

    /**
     * The suffix repeats "ACTION_", so the full string is the prefix plus
     * ".ACTION_PULS_FILE_UPDATED"; the same holds for ACTION_RECEIVED_MSG and
     * ACTION_RECEIVED_APP_MSG.
     */
    public static final String ACTION_PULS_FILE_UPDATED = CMF_ACTION + ".ACTION_PULS_FILE_UPDATED";

    public static final String ACTION_WRITE_LMU_PARAM = CMF_ACTION + ".WRITE_LMU_PARAM";
    public static final String ACTION_WRITE_LMU_PARAM_W_UPDATE_MSG = CMF_ACTION + ".WRITE_LMU_PARAM_W_UPDATE_MSG";
    public static final String ACTION_REQUEST_LMU_PARAM = CMF_ACTION + ".REQUEST_LMU_PARAM";
    public static final String ACTION_RECEIVED_LMU_PARAM = CMF_ACTION + ".RECEIVED_LMU_PARAM";
    public static final String ACTION_REQUEST_MULTIPLE_LMU_PARAM = CMF_ACTION + ".REQUEST_MULTIPLE_LMU_PARAM";
    public static final String ACTION_RECEIVE_MULTIPLE_LMU_PARAM = CMF_ACTION + ".RECEIVE_MULTIPLE_LMU_PARAM";
    public static final String ACTION_REQUEST_LMU_CONNECT_STATUS = CMF_ACTION + ".REQUEST_LMU_CONNECT_STATUS";
    public static final String ACTION_RECEIVED_LMU_CONNECT_STATUS = CMF_ACTION + ".RECEIVED_LMU_CONNECT_STATUS";
    public static final String ACTION_REQUEST_LMU_SUBSCRIBE = CMF_ACTION + ".REQUEST_LMU_SUBSCRIBE";
    public static final String ACTION_RECEIVED_LMU_LOCATE = CMF_ACTION + ".RECEIVED_LMU_LOCATE";
    public static final String ACTION_RECEIVED_LMU_EVENT = CMF_ACTION + ".RECEIVED_LMU_EVENT";
    public static final String ACTION_SEND_PEG_ACTION = CMF_ACTION + ".SEND_PEG_ACTION";
    public static final String ACTION_GENERATE_PEG_TRIGGER = CMF_ACTION + ".GENERATE_PEG_TRIGGER";
    public static final String ACTION_SEND_MSG = CMF_ACTION + ".SEND_MSG";
    public static final String ACTION_RECEIVED_MSG = CMF_ACTION + ".ACTION_RECEIVED_MSG";
    public static final String ACTION_RECEIVED_APP_MSG = CMF_ACTION + ".ACTION_RECEIVED_APP_MSG";
    public static final String ACTION_RECEIVED_LMD_OTHER_MSG = CMF_ACTION + ".RECEIVED_LMD_OTHER_MSG";

    public static final String ACTION_ACK_REQUEST_LMU_LOCATE = CMF_ACTION + ".ACK_REQUEST_LMU_LOCATE";
    public static final String ACTION_UNACK_REQUEST_LMU_LOCATE = CMF_ACTION + ".UNACK_REQUEST_LMU_LOCATE";

    public static final String ACTION_QUERY_BT_PEER = CMF_ACTION + ".QUERY_BT_PEER";
    /**
     * The string value ends in ".RESPONSE_QUERY_BT_PEER". Receivers match on the string, so the
     * spelling of the constant name has no effect on matching.
     */
    public static final String ACTION_REPONSE_QUERY_BT_PEER = CMF_ACTION + ".RESPONSE_QUERY_BT_PEER";
    public static final String ACTION_SET_BT_PEER = CMF_ACTION + ".SET_BT_PEER";

    public static final String ACTION_NAVIGATE = CMF_ACTION + ".NAVIGATE";

    public static final String ACTION_NAVIGATE_COMPLETE = CMF_ACTION + ".NAVIGATE_COMPLETE";

    public static final String ACTION_CHANGE_LED_STATE = CMF_ACTION + ".CHANGE_LED_STATE";
    public static final String ACTION_CHANGE_LED_TIMEOUT_AND_DEFAULT_STATE = CMF_ACTION + ".CHANGE_LED_TIMEOUT_AND_DEFAULT_STATE";

    public static final String ACTION_CONNECTION_INFO = CMF_ACTION + ".CONN_INFO";

    public static final String ACTION_REQUEST_NAVIGATION_INFO = CMF_ACTION + ".REQUEST_NAVIGATION_INFO";
    public static final String ACTION_RESPONSE_NAVIGATION_INFO = CMF_ACTION + ".RESPONSE_NAVIGATION_INFO";

    /**
     * ACTION_LMU_SEND_UNIT_REQUEST
     * send a unit request to the lmu
     */
    public static final String ACTION_LMU_SEND_UNIT_REQUEST = CMF_ACTION + ".LMU_SEND_UNIT_REQUEST";

    /**
     * ACTION_CONFIG_DATA
     * sends config data for the requested config
     */
    public static final String ACTION_CONFIG_DATA = CMF_ACTION + ".CONFIG_DATA";
    public static final String ACTION_CONFIG_REQUEST = CMF_ACTION + ".CONFIG_REQUEST";

    /**
     * The link-state codes run from 1 to 4, and 0 is not one of them.
     */
    public static final int LMU_COMMUNICATION_STATE_DISCONNECTED = 0x0001;
    public static final int LMU_COMMUNICATION_STATE_HW_PLUGGED = 0x0002;
    public static final int LMU_COMMUNICATION_STATE_CONNECTED = 0x0003;
    public static final int LMU_COMMUNICATION_STATE_HW_UNPLUGGED = 0x0004;

    public static final int LMU_COMMUNICATION_INTERFACE_TYPE_BT = 0x0001;
    public static final int LMU_COMMUNICATION_INTERFACE_TYPE_WIFI = 0x0002;
    public static final int LMU_COMMUNICATION_INTERFACE_TYPE_SERIAL = 0x0003;
    /**
     * USB is the same value as SERIAL (3), so a receiver cannot tell the two apart from this code
     * alone.
     */
    public static final int LMU_COMMUNICATION_INTERFACE_TYPE_USB = LMU_COMMUNICATION_INTERFACE_TYPE_SERIAL;

    public static final String EXTRA_LAT = CMF_EXTRA + ".LAT";
    public static final String EXTRA_LON = CMF_EXTRA + ".LON";

    public static final String EXTRA_RECEIVED_LMD_OTHER_MSG = CMF_EXTRA + ".RECEIVED_LMD_OTHER_MSG";

    public static final String EXTRA_CONNECTION_INFO_TYPE = CMF_EXTRA + ".CONN_INFO_TYPE";
    public static final String EXTRA_CONNECTION_INFO_STATUS = CMF_EXTRA + ".CONN_INFO_STATUS";
    public static final String EXTRA_BT_PEER_ADDRESS = CMF_EXTRA + ".BT_PEER_ADDRESS";

    public static final String EXTRA_CONFIG_NAME = CMF_EXTRA + ".CONFIG_NAME";
    public static final String EXTRA_CONFIG_DATA = CMF_EXTRA + ".CONFIG_DATA";

    public static final String EXTRA_NAVIGATION_INFO = CMF_EXTRA + ".NAVIGATION_INFO";

    public static final String EXTRA_UNIT_REQUEST_DATAF_8 = CMF_EXTRA + ".UNIT_REQUEST_DATAF_8";
    public static final String EXTRA_UNIT_REQUEST_DATAF_16 = CMF_EXTRA + ".UNIT_REQUEST_DATAF_16";
    public static final String EXTRA_UNIT_REQUEST_DATAF_32 = CMF_EXTRA + ".UNIT_REQUEST_DATAF_32";
    public static final String EXTRA_UNIT_REQUEST_ACTION_CODE = CMF_EXTRA + ".UNIT_REQUEST_ACTION_CODE";

    public static final String EXTRA_DATA_NAME = CMF_EXTRA + ".DATA_NAME";

    public static final String EXTRA_LED_TYPE = CMF_EXTRA + ".LED_TYPE";
    public static final String EXTRA_LED_STATE = CMF_EXTRA + ".LED_STATE";
    public static final String EXTRA_LED_REPEAT_TIME_S = CMF_EXTRA + ".LED_REPEAT_TIME_S";
    public static final String EXTRA_LED_DEFAULT_TIMEOUT_S = CMF_EXTRA + ".LED_DEFAULT_TIMEOUT_S";

    public static final String EXTRA_CHANNEL = CMF_EXTRA + ".CHANNEL";
    public static final String EXTRA_ENTRY_ID = CMF_EXTRA + ".ENTRY_ID";

    /**
     * Each channel carries the byte used on the wire. INVALID holds -1 and is also the result for
     * any byte with no match.
     */
    public enum commsChannel {
        LMU_CORE((byte)0),
        LMU_HA((byte)1),
        PULS((byte)2),
        BES_CELL((byte)3),
        INVALID((byte)-1);

        /**
         * Enum constants are built before the enum's static fields are initialized, so the
         * constructor cannot fill this table. The static block fills it after all constants exist.
         * The byte keys widen to int, so -1 is stored as a key for INVALID.
         */
        private static final SparseArray<commsChannel> BYTE_TO_CHANNEL = new SparseArray<commsChannel>();
        static {
            for (commsChannel c : values()) {
                // The five bytes 0, 1, 2, 3 and -1 are all different, so no put overwrites
                // another; a new constant reusing a byte would replace the earlier entry.
                BYTE_TO_CHANNEL.put(c.ChannelByte(), c);
            }
        }

        private final byte value;

        commsChannel(byte value) {
            this.value = value;
        }

        /**
         * For each constant, fromByte(c.ChannelByte()) returns c, because every byte in the table
         * is unique.
         */
        public byte ChannelByte() { return value; }

        /**
         * For example, fromByte((byte) 2) returns PULS, while fromByte((byte) 7) finds no entry
         * and returns INVALID. fromByte((byte) -1) also returns INVALID, but by finding it in the
         * table.
         */
        public static commsChannel fromByte(byte b) {
            commsChannel v = BYTE_TO_CHANNEL.get(b);
            return (v == null) ? INVALID : v;
        }
    }

    /**
     * The int codes are 0 for green and 1 for red, and the lookup table below is filled from them
     * in the same way as for commsChannel.
     */
    public enum LEDType {
        LED_TYPE_GREEN(0),
        LED_TYPE_RED(1);

        private final int enumeration;
        LEDType(int enumeration){
            this.enumeration = enumeration;
        }
        public int enumeration(){
            return this.enumeration;
        }

        private static final SparseArray<LEDType> ENUM_TO_TYPE = new SparseArray<LEDType>();
        static {
            for (LEDType t : LEDType.values()) {
                ENUM_TO_TYPE.put(t.enumeration(), t);
            }
        }

        /**
         * An unknown code such as 5 returns LED_TYPE_GREEN, the same result as 0, so a caller
         * cannot spot bad input from the result.
         */
        public static LEDType fromInt(int integer){
            LEDType r = ENUM_TO_TYPE.get(integer);
            return (r == null) ? LED_TYPE_GREEN : r;
        }
    }

    /**
     * ON is 0 and OFF is 1, so a default int of 0 maps to ON, not OFF.
     */
    public enum LEDState {
        LED_STATE_ON(0),
        LED_STATE_OFF(1),
        LED_STATE_BLINK(2);

        private final int enumeration;
        LEDState(int enumeration){
            this.enumeration = enumeration;
        }
        public int enumeration(){
            return this.enumeration;
        }

        private static final SparseArray<LEDState> ENUM_TO_STATE = new SparseArray<LEDState>();
        static {
            for (LEDState t : LEDState.values()) {
                ENUM_TO_STATE.put(t.enumeration(), t);
            }
        }

        /**
         * An unknown code such as -3 returns LED_STATE_OFF, the same result as 1.
         */
        public static LEDState fromInt(int integer){
            LEDState r = ENUM_TO_STATE.get(integer);
            return (r == null) ? LED_STATE_OFF : r;
        }
    }
}
