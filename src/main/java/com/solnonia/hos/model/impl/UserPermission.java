/*
 * Ten permissions, on bits 0 through 9 in declaration order.
 */
package com.solnonia.hos.model.impl;

/**
 * A user's permission; the server sends them as a bitmap where each permission is the bit at
 * its bitIndex.
 */
public enum UserPermission {
    /**
     * A bitmap holds permission p when (bitmap >> p.getBitIndex()) & 1 is 1. For example, 0b10010
     * sets bits 1 and 4, so it holds PERM_IS_DRIVER and PERM_ADD_VEHICLE.
     */
    PERM_IS_ACCOUNT_ADMIN(0),
    PERM_IS_DRIVER(1),
    PERM_IS_MECHANIC(2),
    PERM_IS_WORK_ORDER_ASSIGNEE(3),
    PERM_ADD_VEHICLE(4),
    PERM_EDIT_VEHICLE(5),
    PERM_DELETE_VEHICLE(6),
    PERM_ADD_TRAILER(7),
    PERM_EDIT_TRAILER(8),
    PERM_DELETE_TRAILER(9);

    private final int bitIndex;

    private UserPermission(int bitIndex) {
        this.bitIndex = bitIndex;
    }

    public final int getBitIndex() {
        return bitIndex;
    }
}
