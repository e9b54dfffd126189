/*
 * Suspend block that passes a Vbus connection change event straight to the activity's
 * processConnectionChanged and adds no logic of its own.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import kotlinx.coroutines.CoroutineScope

internal class VtActivityOnCreateClosure4x1(
    private val activity: VtActivity,
    private val event: VbusConnectionChangedEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.processConnectionChanged(event)
    }
}
