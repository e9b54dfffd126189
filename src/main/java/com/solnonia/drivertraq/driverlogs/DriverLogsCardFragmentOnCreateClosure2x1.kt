/*
 * Suspending function that, when run in any coroutine scope, passes the HOS algorithm it was built
 * with to the fragment's onHosAlgChanged; the scope itself is not used.
 */
package com.solnonia.drivertraq.driverlogs

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg

import kotlinx.coroutines.CoroutineScope

internal class DriverLogsCardFragmentOnCreateClosure2x1(
    private val fragment: DriverLogsCardFragment,
    private val alg: RHosAlg<IDriverHistory>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.onHosAlgChanged(alg)
    }
}
