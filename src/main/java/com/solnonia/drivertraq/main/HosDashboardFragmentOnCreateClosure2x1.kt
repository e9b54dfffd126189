/*
 * Suspend function that ignores the coroutine scope it receives and passes its stored algorithm
 * change to the fragment's onHosAlgChanged.
 */
package com.solnonia.drivertraq.main

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg

import kotlinx.coroutines.CoroutineScope

internal class HosDashboardFragmentOnCreateClosure2x1(
    private val fragment: HosDashboardFragment,
    private val algChange: RHosAlg<IDriverHistory>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.onHosAlgChanged(algChange)
    }
}
