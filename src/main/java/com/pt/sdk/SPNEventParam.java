/*
 * Splits the request's SPN event data string on commas and parses the first three parts, in order,
 * into spn, address and value.
 */
package com.pt.sdk;

public class SPNEventParam {

    public final Integer spn;
    public final Integer address;
    public final Integer value;

    public SPNEventParam(BaseRequest request) {
        String request_value = request.getValue(BaseRequest.Key.SPN_EVENT_DATA);
        String[] values = request_value.split(",");

        // Extra parts beyond three are ignored; a part that is not a decimal integer throws
        // NumberFormatException.
        if (values.length < 3) {
            throw new IllegalArgumentException("Invalid SPN data param < 3:" + request_value);
        }

        this.spn = Integer.valueOf(values[0]);
        this.address = Integer.valueOf(values[1]);
        this.value = Integer.valueOf(values[2]);
    }
}
