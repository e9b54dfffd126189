/*
 * Enumerates how a record came to exist, pairing each origin with a numeric code from 1 to 4 and a
 * string resource id for its display label.
 */
package com.solnonia.hos.model.impl;

import com.solnonia.vtlib.R;

public enum RecordOrigin {
    Auto(1, R.string.auto),
    Driver(2, R.string.driver),
    EditRequest(3, R.string.edit_request),
    FromUnidentifiedDriver(4, R.string.unidentified);

    private final int code;
    private final int labelResId;

    private RecordOrigin(int id, int labelResId) {
        this.code = id;
        this.labelResId = labelResId;
    }

    public final int getCode() {
        return code;
    }

    public final int getLabelResId() {
        return labelResId;
    }
}
