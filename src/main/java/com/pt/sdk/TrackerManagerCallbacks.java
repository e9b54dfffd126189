/*
 * Receiver interface that an app implements and registers through
 * TrackerManager.setTrackerManagerCallbacks. TrackerManager parses each inbound frame into a typed
 * request or response and calls the matching overload, so each message type lands in its own
 * method. Every call carries the device address, which is the BLE MAC or, over USB, the device
 * name.
 */
package com.pt.sdk;

import com.pt.sdk.request.inbound.SPNEventRequest;
import com.pt.sdk.request.inbound.StoredTelemetryEventRequest;
import com.pt.sdk.request.inbound.TelemetryEventRequest;
import com.pt.sdk.response.ClearDiagTroubleCodesResponse;
import com.pt.sdk.response.ClearStoredEventsResponse;
import com.pt.sdk.response.ConfigureSPNEventResponse;
import com.pt.sdk.response.GetDiagTroubleCodesResponse;
import com.pt.sdk.response.GetStoredEventsCountResponse;
import com.pt.sdk.response.GetSystemVarResponse;
import com.pt.sdk.response.GetTrackerInfoResponse;
import com.pt.sdk.response.GetVehicleInfoResponse;
import com.pt.sdk.response.RetrieveStoredEventsResponse;
import com.pt.sdk.response.SetSystemVarResponse;
import com.pt.ws.TrackerInfo;

public interface TrackerManagerCallbacks {
    void onFileUpdateCompleted(String deviceAddr);
    void onFileUpdateProgress(String deviceAddr, int percentComplete);
    void onFileUpdateStarted(String deviceAddr, String fileName);
    void onFileUpdateFailed(String deviceAddr, TSError err);
    /**
     * Called when the first tracker-info response arrives after a FILE_OK transfer result. info
     * holds the freshly read tracker info, which is then also delivered through the
     * GetTrackerInfoResponse overload.
     */
    void onFwUpdated(String deviceAddr, TrackerInfo info);
    void onFwUptodate(String deviceAddr);

    void onRequest(String deviceAddr, SPNEventRequest req);
    void onRequest(String deviceAddr, TelemetryEventRequest req);
    void onRequest(String deviceAddr, StoredTelemetryEventRequest req);

    void onResponse(String deviceAddr, GetTrackerInfoResponse resp);
    void onResponse(String deviceAddr, ConfigureSPNEventResponse resp);
    void onResponse(String deviceAddr, GetVehicleInfoResponse resp);
    void onResponse(String deviceAddr, ClearStoredEventsResponse resp);
    void onResponse(String deviceAddr, GetStoredEventsCountResponse resp);
    void onResponse(String deviceAddr, RetrieveStoredEventsResponse resp);
    void onResponse(String deviceAddr, GetDiagTroubleCodesResponse resp);
    void onResponse(String deviceAddr, ClearDiagTroubleCodesResponse resp);
    void onResponse(String deviceAddr, GetSystemVarResponse resp);
    void onResponse(String deviceAddr, SetSystemVarResponse resp);
    //SFS is handled internally
}
