/*
 * Suspending block that, only when its flag is true, passes the dialog to its closed listener, if
 * one is set.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import kotlinx.coroutines.CoroutineScope

internal class DutyStatusChangeDialogOnCreateClosure1x1(
    private val event: Boolean,
    private val dialog: DutyStatusChangeDialog,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (event) dialog.dialogClosedListener?.onFinish(dialog)
    }
}
