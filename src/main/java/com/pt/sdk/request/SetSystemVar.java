/*
 * Builds a SET_SYS_VAR request that names one system variable and its value. Each setter writes
 * the same tag and value keys, so a later call replaces the pair written by an earlier one.
 */
package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.SystemVar;

public class SetSystemVar extends BaseRequest {

    public SetSystemVar() {
        super(Type.SET_SYS_VAR, 1);
    }

    public void setBoolean(SystemVar var, Boolean val) {
        getKV().put(Key.SV_TAG.value(), var.mVal);
        // val is unboxed here, so it must not be null; true is sent as "1" and false as "0".
        getKV().put(Key.SV_VAL.value(), val ? "1" : "0");
    }

    public void setValue(SystemVar var, Integer val) {
        getKV().put(Key.SV_TAG.value(), var.mVal);
        getKV().put(Key.SV_VAL.value(), val.toString());
    }

    public void setValue(SystemVar var, String val) {
        getKV().put(Key.SV_TAG.value(), var.mVal);
        getKV().put(Key.SV_VAL.value(), val);
    }

    public void setVar(String sysvar, String val) {
        getKV().put(Key.SV_TAG.value(), sysvar);
        getKV().put(Key.SV_VAL.value(), val);
    }
}
