/*
 * Immutable pair linking a server-side id to a local row id. Value-based equals and hashCode let
 * pairs be compared, deduplicated in sets or used as map keys.
 */
package com.solnonia.vtlib.provider.helper;

public final class ServerIdToLocalId {

    private final long id;
    private final long serverId;

    /**
     * The server id comes first in the argument list, unlike the field order. Swapping the two
     * arguments silently builds a wrong pair.
     */
    public ServerIdToLocalId(long serverId, long id) {
        this.serverId = serverId;
        this.id = id;
    }

    public final long getId() {
        return this.id;
    }

    public final long getServerId() {
        return this.serverId;
    }

    /**
     * The same reference is equal at once. Otherwise both ids must match, and null or any other
     * type is unequal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ServerIdToLocalId) {
                ServerIdToLocalId that = (ServerIdToLocalId)other;
                if (this.serverId != that.serverId) {
                    return false;
                }

                if (this.id != that.id) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    public int hashCode() {
        // For small non-negative ids Long.hashCode returns the value itself, so serverId 2 and id
        // 5 hash to 2*31+5 = 67.
        return Long.hashCode(this.serverId) * 31 + Long.hashCode(this.id);
    }

    public String toString() {
        return "ServerIdToLocalId(serverId=" + this.serverId + ", id=" + this.id + ")";
    }
}
