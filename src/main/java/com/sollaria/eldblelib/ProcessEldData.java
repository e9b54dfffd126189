/*
 * Classifies a raw ELD line by the text before its first comma and, as a side effect, stores the
 * parsed record in the EldLatestRecords singleton. Only the static method is used; the private
 * constructor prevents instances.
 */
package com.sollaria.eldblelib;

/**
 * Reads one record line from the ELD: its first field names its type (D data, C cached data,
 * B buffer, F fuel). The record is kept in EldLatestRecords and its type returned.
 */
public class ProcessEldData {

    private ProcessEldData() {
    }

    public static EldBroadcastTypes IdentifyBroadcastType(String fullRecord) {
        // Trimming drops the trailing CR LF and spaces before the tag is read and the line parsed.
        String record = fullRecord.trim();
        int end = record.indexOf(',');
        // With no comma the whole line is the tag, so a bare "D" reaches EldDataRecord and fails
        // its length check.
        String tag = end < 0 ? record : record.substring(0, end);
        try {
            switch (tag) {
                case "D":
                    EldLatestRecords.getInstance().setLastDataRecord(new EldDataRecord(record));
                    return EldBroadcastTypes.ELD_DATA_RECORD;
                case "C":
                    EldLatestRecords.getInstance().setLastCachedDataRec(new EldDataRecord(record));
                    return EldBroadcastTypes.ELD_CACHED_RECORD;
                case "B":
                    EldLatestRecords.getInstance().setLastBufferRecord(new EldBroadcast(record));
                    return EldBroadcastTypes.ELD_BUFFER_RECORD;
                case "F":
                    EldLatestRecords.getInstance().setLatestFuelDataRec(new EldBroadcast(record));
                    return EldBroadcastTypes.ELD_FUEL_RECORD;
                default:
                    return EldBroadcastTypes.ELD_UNKNOWN_RECORD;
            }
        } catch (IllegalArgumentException e) {
            return EldBroadcastTypes.ELD_UNKNOWN_RECORD;
        }
    }
}
