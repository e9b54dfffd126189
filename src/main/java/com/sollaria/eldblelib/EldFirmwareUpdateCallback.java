/*
 * Single-method listener; each call passes one status note as a string.
 */
package com.sollaria.eldblelib;

/**
 * Receives the "Status: ..." notes of a firmware update.
 */
public interface EldFirmwareUpdateCallback {
    void onUpdateNotification(String status);
}
