/*
 * Suspend block that, when run, hands a captured HOS algorithm typed over IDriverHistory to the
 * activity's onHosAlgChanged.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import kotlinx.coroutines.CoroutineScope

internal class VtActivityOnResumeClosure1x1(
    private val activity: VtActivity,
    private val alg: RHosAlg<IDriverHistory>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.onHosAlgChanged(alg)
    }
}
