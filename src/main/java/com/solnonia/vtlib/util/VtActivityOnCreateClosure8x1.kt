/*
 * Suspend block that shows the will-pair warning dialog only when the captured showWarning flag is
 * true, and otherwise does nothing.
 */
package com.solnonia.vtlib.util

import kotlinx.coroutines.CoroutineScope

internal class VtActivityOnCreateClosure8x1(
    private val showWarning: Boolean,
    private val activity: VtActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (showWarning) {
            activity.showWillPairWarningDialog()
        }
    }
}
