/*
 * A client subclasses this; each record arrives together with its EldBroadcastTypes kind.
 */
package com.sollaria.eldblelib;

/**
 * Receives the subscribed records from the ELD.
 */
public abstract class EldBleDataCallback {
    public abstract void OnDataRecord(EldBroadcast dataRec, EldBroadcastTypes recType);
}
