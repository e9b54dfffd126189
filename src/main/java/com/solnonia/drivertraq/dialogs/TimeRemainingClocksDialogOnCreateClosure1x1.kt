/*
 * Suspend block that closes the clocks dialog, but only when the captured flag is true and the
 * dialog's tag marks the locked variant.
 */
package com.solnonia.drivertraq.dialogs

import kotlinx.coroutines.CoroutineScope

internal class TimeRemainingClocksDialogOnCreateClosure1x1(
    private val event: Boolean,
    private val dialog: TimeRemainingClocksDialog
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (event && dialog.tag == "LockedTimeRemainingClocks") {
            // Allowing state loss lets the dismissal go through even after the host has saved its
            // state.
            dialog.dismissAllowingStateLoss()
        }
    }
}
