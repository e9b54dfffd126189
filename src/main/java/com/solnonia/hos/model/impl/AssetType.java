/*
 * The DVIR screen gives only Trailer the trailer form list.
 */
package com.solnonia.hos.model.impl;

/**
 * Kind of asset; stored and exchanged by constant name.
 */
public enum AssetType {
    User,
    Vehicle,
    Trailer,
    UnlistedTrailer
}
