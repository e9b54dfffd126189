package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;

/**
 * RVI: asks the tracker for the vehicle's VIN and buses; answered by SVI (GetVehicleInfoResponse).
 */
public class GetVehicleInfo extends BaseRequest {

    /**
     * Adds no keys of its own; the vehicle data comes back in the SVI reply.
     */
    public GetVehicleInfo() {
        super(Type.GET_VEH_INFO, 1);
    }
}
