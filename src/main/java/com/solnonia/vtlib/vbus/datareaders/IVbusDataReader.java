/*
 * Lifecycle contract for vehicle-bus readers: startReader begins reading, and dispose shuts the
 * reader down.
 */
package com.solnonia.vtlib.vbus.datareaders;

public interface IVbusDataReader {

    /* ===============================================================================================
     * Abstract Methods
     * =============================================================================================== */
    void startReader();
    void dispose();
}
