package com.solnonia.drivertraq.lock_screen

import kotlinx.coroutines.CoroutineScope

/**
 *
 * Close the [activity] if the received [event] is true.
 */
internal class LockScreenWarningActivityOnCreateClosure5x1(
    private val event: Boolean,
    private val activity: LockScreenWarningActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // When the event is false, nothing happens and the activity stays open. Only a true event
        // finishes it.
        if (event) activity.finish()
    }
}
