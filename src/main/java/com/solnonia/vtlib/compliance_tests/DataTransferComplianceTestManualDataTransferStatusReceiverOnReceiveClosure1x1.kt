/*
 * Wraps one suspend call as a function object that takes a CoroutineScope. When invoked, it asks
 * the test's event factory for a data-transfer diagnostic malfunction event, built from the
 * session, vehicle bus data, message and time captured at construction.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class DataTransferComplianceTestManualDataTransferStatusReceiverOnReceiveClosure1x1(
    private val test: DataTransferComplianceTest,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val diagnosticMessage: String,
    private val instant: RDateTime,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(test) {
            // The scope is unused and the factory's return value is discarded, so each invocation
            // only triggers event creation with the same fixed inputs.
            eventFactory.createDiagMalfunctionEvent(
                userSession,
                vbusData,
                DiagTransfer,
                diagnosticMessage,
                instant,
            )
        }
    }
}
