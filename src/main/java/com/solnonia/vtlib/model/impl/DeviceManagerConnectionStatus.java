/*
 * Holds one connection-status interval for a device manager: begin and end timestamps, the status,
 * the user id and an optional asset id. Everything goes through plain getters and setters. The
 * class extends Model and maps one field to a different JSON key for Gson.
 */
package com.solnonia.vtlib.model.impl;

import com.google.gson.annotations.SerializedName;
import com.solnonia.hosrules.time.RDateTime;

public final class DeviceManagerConnectionStatus extends Model {
    private RDateTime beginTimestamp;

    private RDateTime endTimestamp;

    private ConnectionStatus connectionStatus;

    /**
     * Gson reads and writes this field under the JSON key "userId", so renaming the Java field
     * does not change the serialized name.
     */
    @SerializedName("userId")
    private long userServerId;

    /**
     * This is a boxed Long, so unlike userServerId, which defaults to 0, it can stay null when no
     * asset is set.
     */
    private Long assetId;

    public final RDateTime getBeginTimestamp() {
        return beginTimestamp;
    }

    public final void setBeginTimestamp(RDateTime beginTimestamp) {
        this.beginTimestamp = beginTimestamp;
    }

    public final RDateTime getEndTimestamp() {
        return endTimestamp;
    }

    public final void setEndTimestamp(RDateTime endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public final ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public final void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public final long getUserServerId() {
        return userServerId;
    }

    public final void setUserServerId(long userServerId) {
        this.userServerId = userServerId;
    }

    public final Long getAssetId() {
        return assetId;
    }

    public final void setAssetId(Long assetId) {
        this.assetId = assetId;
    }

}
