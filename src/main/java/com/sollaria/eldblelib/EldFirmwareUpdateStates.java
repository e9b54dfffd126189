/*
 * The constants are declared in order from checking the download to exiting; no transitions are
 * defined here.
 */
package com.sollaria.eldblelib;

/**
 * Steps of the firmware updater in EldManager.
 */
public enum EldFirmwareUpdateStates {
    CHECK_DOWNLOAD,
    INIT_UPDATE,
    WAIT_UPDATE_START,
    SEND_FILE_BYTES,
    WAIT_NEXT_PKT,
    FINALIZE_UPDATE,
    EXIT_UPDATE
}
