/*
 * Declares the contract for keeping an RHosAlg over driver histories current. Callers read it
 * through rHosAlg or collect rHosAlgSharedFlow, and ask for a recalculation after history, daily
 * or preference changes.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.time.RDateTime
import kotlinx.coroutines.flow.SharedFlow

interface IHosAlgUpdateManager {

    val rHosAlgSharedFlow: SharedFlow<RHosAlg<IDriverHistory>>
    /**
     * The latest value emitted by rHosAlgSharedFlow.
     */
    val rHosAlg: RHosAlg<IDriverHistory>

    fun launchOncePerMinuteTask()

    fun initializeHosAlg()

    /**
     * isDriverSwitch defaults to true for both recalculations driven by changes.
     */
    fun recalcAfterDriverHistoryChanges(changes: ModelChanges<IDriverHistory>,
                                        isDriverSwitch: Boolean = true)

    fun recalcAfterDriverDailyChanges(changes: ModelChanges<IDriverDaily>,
                                      isDriverSwitch: Boolean = true)

    fun recalcAfterPreferenceChanges(dateTime: RDateTime)

    fun lookupDriverHistories(): List<IDriverHistory>

    fun dispose()

}
