/*
 * Models one malfunction or diagnostic event, together with a builder that assembles a new event
 * or copies one. The event's own fields are changed through plain setters. The Builder gathers the
 * base Model fields (id, serverId, lastChangedDate, restState, versionNum) and the event fields,
 * then build() writes them into a fresh instance. Starting the Builder from an existing event and
 * changing some values gives a modified copy, and the source event's fields stay as they were.
 */
package com.solnonia.vtlib.model.impl;

import com.solnonia.hos.model.impl.RestState;
import com.solnonia.hosrules.model.REventType;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDateTimeKt;

import java.util.UUID;

/**
 * An ELD malfunction or diagnostic event of a vehicle, open until its end timestamp is set.
 */
public final class EldMalfunction extends Model {
    /**
     * Defaults to 0 until a vehicle is assigned.
     */
    private long vehicleAssetId;
    private RDateTime beginTimestamp;
    /**
     * Starts as an empty string rather than null, but the setter still accepts null.
     */
    private String description = "";
    private UUID driverHistoryUUID;
    /**
     * Null while the event is open. filterByDaily counts an event with a null end as active on
     * every day from its beginning onward.
     */
    private RDateTime endTimestamp;
    /**
     * Held as the general event type. getFormattedCodes reads a code only from values that are
     * MalDiag and skips all others.
     */
    private REventType eventType;
    private long userServerId;

    public long getVehicleAssetId() {
        return vehicleAssetId;
    }

    public void setVehicleAssetId(long vehicleAssetId) {
        this.vehicleAssetId = vehicleAssetId;
    }

    public RDateTime getBeginTimestamp() {
        return beginTimestamp;
    }

    public void setBeginTimestamp(RDateTime beginTimestamp) {
        this.beginTimestamp = beginTimestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UUID getDriverHistoryUUID() {
        return driverHistoryUUID;
    }

    public void setDriverHistoryUUID(UUID driverHistoryUUID) {
        this.driverHistoryUUID = driverHistoryUUID;
    }

    public RDateTime getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(RDateTime endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public REventType getEventType() {
        return eventType;
    }

    public void setEventType(REventType eventType) {
        this.eventType = eventType;
    }

    public long getUserServerId() {
        return userServerId;
    }

    public void setUserServerId(long userServerId) {
        this.userServerId = userServerId;
    }

    /**
     * Builds an event; started from an existing event it carries all of its values.
     */
    public static final class Builder {
        private long id;
        private long serverId;
        /**
         * A fresh builder uses RDateTime(0) as the change date until a value is copied in or set.
         */
        private RDateTime lastChangedDate = RDateTimeKt.RDateTime(0);
        /**
         * New events start with RestState.NONE unless a state is copied in or set.
         */
        private RestState restState = RestState.NONE;
        /**
         * Numbering starts at 1 for a new event. The copy constructor carries the source's number
         * over unchanged, so any increment is left to the caller.
         */
        private long versionNum = 1;
        private long vehicleAssetId;
        private RDateTime beginTimestamp;
        private String description = "";
        private UUID driverHistoryUuid;
        private RDateTime endTimestamp;
        private REventType eventType;
        private long userServerId;

        public Builder() {
        }

        /**
         * Copies every base and event field from the given event. Calling build() with no changes
         * therefore returns a separate instance holding the same values.
         */
        public Builder(EldMalfunction eldMalfunction) {
            id = eldMalfunction.getId();
            serverId = eldMalfunction.getServerId();
            lastChangedDate = eldMalfunction.getLastChangedDate();
            restState = eldMalfunction.getRestState();
            versionNum = eldMalfunction.getVersionNum();
            // Reads the event's private fields directly, which Java allows because Builder is
            // nested in the same class.
            vehicleAssetId = eldMalfunction.vehicleAssetId;
            beginTimestamp = eldMalfunction.beginTimestamp;
            description = eldMalfunction.description;
            driverHistoryUuid = eldMalfunction.driverHistoryUUID;
            endTimestamp = eldMalfunction.endTimestamp;
            eventType = eldMalfunction.eventType;
            userServerId = eldMalfunction.userServerId;
        }

        /**
         * These getters and setters expose every pending value. That includes id, serverId,
         * lastChangedDate and versionNum, which have no chained form.
         */
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getServerId() {
            return serverId;
        }

        public void setServerId(long serverId) {
            this.serverId = serverId;
        }

        public RDateTime getLastChangedDate() {
            return lastChangedDate;
        }

        public void setLastChangedDate(RDateTime lastChangedDate) {
            this.lastChangedDate = lastChangedDate;
        }

        public RestState getRestState() {
            return restState;
        }

        public void setRestState(RestState restState) {
            this.restState = restState;
        }

        public long getVersionNum() {
            return versionNum;
        }

        public void setVersionNum(long versionNum) {
            this.versionNum = versionNum;
        }

        public long getVehicleAssetId() {
            return vehicleAssetId;
        }

        public void setVehicleAssetId(long vehicleAssetId) {
            this.vehicleAssetId = vehicleAssetId;
        }

        public RDateTime getBeginTimestamp() {
            return beginTimestamp;
        }

        public void setBeginTimestamp(RDateTime beginTimestamp) {
            this.beginTimestamp = beginTimestamp;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public UUID getDriverHistoryUuid() {
            return driverHistoryUuid;
        }

        public void setDriverHistoryUuid(UUID driverHistoryUuid) {
            this.driverHistoryUuid = driverHistoryUuid;
        }

        public RDateTime getEndTimestamp() {
            return endTimestamp;
        }

        public void setEndTimestamp(RDateTime endTimestamp) {
            this.endTimestamp = endTimestamp;
        }

        public REventType getEventType() {
            return eventType;
        }

        public void setEventType(REventType eventType) {
            this.eventType = eventType;
        }

        public long getUserServerId() {
            return userServerId;
        }

        public void setUserServerId(long userServerId) {
            this.userServerId = userServerId;
        }

        /**
         * Each chained setter overwrites only its own field and returns this same builder, so
         * calls can be strung together before build().
         */
        public Builder restState(RestState restState) {
            this.restState = restState;
            return this;
        }

        /**
         * The boxed Long is unboxed into a primitive field, so passing null throws
         * NullPointerException.
         */
        public Builder vehicleAssetId(Long vehicleAssetId) {
            this.vehicleAssetId = vehicleAssetId;
            return this;
        }

        public Builder beginTimestamp(RDateTime beginTimestamp) {
            this.beginTimestamp = beginTimestamp;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder driverHistoryUuid(UUID driverHistoryUuid) {
            this.driverHistoryUuid = driverHistoryUuid;
            return this;
        }

        public Builder endTimestamp(RDateTime endTimestamp) {
            this.endTimestamp = endTimestamp;
            return this;
        }

        public Builder eventType(REventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder userServerId(long userServerId) {
            this.userServerId = userServerId;
            return this;
        }

        /**
         * Creates a new event on every call. Base fields go through Model's setters, and the
         * event's own fields are assigned directly. The builder stays usable afterwards, so
         * calling build() twice yields two distinct instances with equal values.
         */
        public EldMalfunction build() {
            EldMalfunction eldMalfunction = new EldMalfunction();
            eldMalfunction.setId(id);
            eldMalfunction.setServerId(serverId);
            eldMalfunction.setLastChangedDate(lastChangedDate);
            eldMalfunction.setRestState(restState);
            eldMalfunction.setVersionNum(versionNum);
            eldMalfunction.vehicleAssetId = vehicleAssetId;
            eldMalfunction.beginTimestamp = beginTimestamp;
            eldMalfunction.description = description;
            eldMalfunction.driverHistoryUUID = driverHistoryUuid;
            eldMalfunction.endTimestamp = endTimestamp;
            eldMalfunction.eventType = eventType;
            eldMalfunction.userServerId = userServerId;
            return eldMalfunction;
        }
    }
}
