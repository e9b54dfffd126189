/*
 * Kinds of DVIR point. Gson reads and writes each constant by its SerializedName, and getType
 * returns that same string, so TEXT gives "textPoint".
 */
package com.solnonia.vtlib.form.model;

import com.google.gson.annotations.SerializedName;

public enum DvirPointType {
    @SerializedName("booleanPoint")
    BOOLEAN("booleanPoint"),

    @SerializedName("decimalPoint")
    DECIMAL("decimalPoint"),

    @SerializedName("textPoint")
    TEXT("textPoint"),

    @SerializedName("triStatePoint")
    TRISTATE("triStatePoint");

    private final String type;

    DvirPointType(String value) {
        type = value;
    }

    public final String getType() {
        return type;
    }
}
