/*
 * Parses the DTC value of a successful reply; on a failed status or a missing DTC key it stores an
 * empty DTCParam, so mDtc is never null.
 */
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;
import com.pt.sdk.DTCParam;

/**
 * SDG: the vehicle's diagnostic trouble codes (reply to RDG).
 */
public class GetDiagTroubleCodesResponse extends BaseResponse {

    public final DTCParam mDtc;

    public GetDiagTroubleCodesResponse(BaseResponse d) {
        super(d);
        if (d.getStatus() != 0 || !d.containsKey(Key.DTC)) {
            mDtc = new DTCParam();
            return;
        }
        mDtc = new DTCParam(d.getValue(Key.DTC));
    }
}
