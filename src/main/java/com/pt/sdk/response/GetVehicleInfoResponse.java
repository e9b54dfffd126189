/*
 * Builds the vehicle info only from a successful reply; a non-zero status leaves mVi null, so
 * readers must check for null.
 */
package com.pt.sdk.response;

import com.pt.sdk.BaseResponse;
import com.pt.ws.VehicleInfo;

/**
 * SVI: the vehicle's VIN and bus mask (reply to GetVehicleInfo).
 */
public class GetVehicleInfoResponse extends BaseResponse {

    public final VehicleInfo mVi;

    public GetVehicleInfoResponse(BaseResponse d) {
        super(d);

        if (d.getStatus() != 0) {
            mVi = null;
            return;
        }

        String bus = d.getValue(Key.VEHICLE_BUS);
        // A missing bus value counts as 0, while a non-numeric one throws NumberFormatException.
        mVi = new VehicleInfo(d.getValue(Key.VIN), bus != null ? Integer.valueOf(bus) : 0);
    }
}
