/*
 * Packages a server-request CAN transfer as a suspend function of a CoroutineScope that returns
 * its result. Unlike the OBD variant, it passes no connection flag, only a fixed comment, address
 * and true flag, and it ignores the scope.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.datatransfer.transfer.DataTransferResult
import kotlinx.coroutines.CoroutineScope

internal class DataTransferComplianceTestPerformCanTransferCheckCanDataTransferResultClosure1x2(
    private val test: DataTransferComplianceTest,
) : suspend (CoroutineScope) -> DataTransferResult {

    override suspend fun invoke(scope: CoroutineScope): DataTransferResult {
        return with(test) {
            canDataTransferUtil.performTransferServerRequest(
                "Test comment",
                "transfer.sample@mail.example",
                true,
            )
        }
    }
}
