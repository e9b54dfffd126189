/*
 * SelectDvirFormFragment marks a newly started DVIR as DIRTY, so it waits to be sent.
 */
package com.solnonia.hos.model.impl;

/**
 * Sync state of a local record: NONE is in step with the server, DIRTY waits to be sent,
 * DELETING waits for the server to delete it.
 */
public enum RestState {
    NONE,
    DIRTY,
    DELETING
}
