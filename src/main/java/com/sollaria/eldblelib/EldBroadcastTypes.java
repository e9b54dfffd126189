/*
 * ELD_UNKNOWN_RECORD is what ProcessEldData returns for unrecognised tags and for data records
 * that fail to parse.
 */
package com.sollaria.eldblelib;

/**
 * Kinds of record the ELD broadcasts; a client subscribes to some of them in ConnectToELd.
 */
public enum EldBroadcastTypes {
    ELD_DATA_RECORD,
    ELD_BUFFER_RECORD,
    ELD_FUEL_RECORD,
    ELD_CACHED_RECORD,
    ELD_UNKNOWN_RECORD
}
