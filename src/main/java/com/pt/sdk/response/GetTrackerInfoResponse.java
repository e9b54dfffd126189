/*
 * Turns a tracker-info response into a TrackerInfo that holds model, serial number, main and BLE
 * version info, and IMEI.
 */
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;
import com.pt.sdk.VersionInfoParam;
import com.pt.ws.TrackerInfo;

public class GetTrackerInfoResponse extends BaseResponse {

    public final TrackerInfo mTi;

    public GetTrackerInfoResponse(BaseResponse d) {
        super(d);

        // Any non-zero status leaves mTi null, so callers must check it before use.
        if (d.getStatus() != 0) {
            mTi = null;
            return;
        }

        String model = d.getValue(Key.PRODUCT);
        String serial = d.getValue(Key.SERIAL);
        VersionInfoParam mVi = new VersionInfoParam(d, Key.MAIN_VI);
        VersionInfoParam bVi = new VersionInfoParam(d, Key.BLE_VI);
        String imei = d.getValue(Key.IMEI);

        mTi = new TrackerInfo(model, serial, mVi.vi, bVi.vi, imei);

    }

}
