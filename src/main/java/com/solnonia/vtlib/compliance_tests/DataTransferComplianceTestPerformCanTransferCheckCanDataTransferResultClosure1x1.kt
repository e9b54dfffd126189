/*
 * Packages a CAN data transfer as a suspend function of a CoroutineScope that returns the transfer
 * result. It passes an OBD connection flag taken from the test, along with a fixed comment,
 * address and true flag.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.datatransfer.transfer.DataTransferResult
import com.solnonia.vtlib.model.impl.ConnectionStatus
import kotlinx.coroutines.CoroutineScope

internal class DataTransferComplianceTestPerformCanTransferCheckCanDataTransferResultClosure1x1(
    private val test: DataTransferComplianceTest,
) : suspend (CoroutineScope) -> DataTransferResult {

    override suspend fun invoke(scope: CoroutineScope): DataTransferResult {
        return with(test) {
            // The status is read from the current value of the test's connection-change events at
            // invoke time, so it reflects the latest state, not the state at construction.
            val isObdConnected =
                vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED
            canDataTransferUtil.performTransfer(
                "Test comment",
                isObdConnected,
                "transfer.sample@mail.example",
                true,
            )
        }
    }
}
