package com.solnonia.vtlib.services.service_vbus

import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Handles an asset status update received for a VbusData sample.
 */
internal class VbusStreamProcessingStartVbusDataSubscriptionClosure3x1(private val processing: VbusStreamProcessing, private val vbusData: VbusData) : (AssetStatus) -> Unit {
    /**
     * Runs once per status update; the capture happens even when power is off.
     */
    override fun invoke(it: AssetStatus) {
        // Store the data captured from the last connection for this status.
        processing.previousConnectionData = processing.captureDataFromLastConnection(it)

        // If the power is on, then it initiates a power compliance check.
        if (processing.isPowerOn) {
            // The value just assigned is passed, so the check always sees this status's captured
            // data rather than data from an earlier update.
            processing.initiatePowerComplianceCheck(processing.previousConnectionData, vbusData)
        }
    }
}
