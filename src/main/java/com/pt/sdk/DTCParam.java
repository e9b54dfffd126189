/*
 * Holds diagnostic trouble code data parsed from a comma-separated string: a version, a lamp flag,
 * a bus type and a list of codes. BusType maps the bus field's numeric text to an enum value and
 * falls back to UNKNOWN for null or unmatched text.
 */
package com.pt.sdk;

import java.util.ArrayList;

public class DTCParam {
    public enum BusType {
        OBD_II("1"), J1708("2"), J1939("4"),UNKNOWN("0");

        final String value;

        BusType(String code) {
            this.value = code;
        }

        public String toString() {
            return value;
        }

        public static BusType fromString(String text) {
            if (text != null) {
                for (BusType st : BusType.values()) {
                    if (text.equalsIgnoreCase(st.value)) {
                        return st;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    // members
    public final Integer version;
    public final Boolean mil;
    public final BusType busType;
    public final ArrayList<String> codes;

    // constructor
    public DTCParam()
    {
        version = 0;
        // The default instance leaves mil null, while a parsed instance always has true or false.
        mil = null;
        busType = BusType.UNKNOWN;
        codes = new ArrayList<>();
    }

    public DTCParam(String dtcFormat) {
        // Expected layout is version, mil, bus, count, then count codes. Example:
        // "1,1,4,2,P0100,P0200" gives version 1, mil true and J1939, and the codes are added in
        // reverse order, P0200 then P0100.
        String[] ts = dtcFormat.split(BaseResponse.SVS);
        if (ts.length < 4) throw new IllegalArgumentException("Invalid DTC format, less than 4 tokens");
        version = Integer.parseInt(ts[0]);
        mil = ts[1].equals("1");
        busType = BusType.fromString(ts[2]);
        codes = new ArrayList<>();
        // A count of 0 leaves the list empty; a count larger than the tokens present throws
        // ArrayIndexOutOfBoundsException.
        for (int i = Integer.parseInt(ts[3]) - 1; i >= 0; i--) {
            codes.add(ts[4 + i]);
        }
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("v="+version.toString());
        builder.append(",");
        builder.append("mil=");
        builder.append(mil);
        builder.append(",");
        builder.append("bus=");
        builder.append(busType.name());
        builder.append(",");
        builder.append("codes:");
        for(String s : codes) {
            builder.append(s);
            builder.append(",");
        }
        return builder.toString();
    }

}
