/*
 * Builds a SET_SPN request that stores an SPN event number and its nine-field definition as two
 * key-value entries.
 */
package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.SPNEventDefinitionParam;

public class ConfigureSPNEvent extends BaseRequest {

    public ConfigureSPNEvent(SPNEventDefinitionParam param) {
        super(Type.SET_SPN, 1);
        getKV().put(Key.SPN_EVENT_NUM.value(), param.sen.toString());
        // Joins the nine fields in this fixed order, separated by commas; %d accepts only integral
        // values.
        String edef = String.format("%d,%d,%d,%d,%d,%d,%d,%d,%d",
                param.spn, param.mode, param.timer, param.value,
                param.pgn, param.address, param.start_byte, param.start_bit,
                param.length);
        getKV().put(Key.SPN_EVENT_DEF.value(), edef);
    }


}
