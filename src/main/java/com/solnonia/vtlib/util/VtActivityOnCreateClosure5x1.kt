/*
 * Suspend block that only asks the activity to toggle its malfunction and diagnostic menu
 * indicator, ignoring the scope.
 */
package com.solnonia.vtlib.util

import kotlinx.coroutines.CoroutineScope

internal class VtActivityOnCreateClosure5x1(
    private val activity: VtActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.toggleMalfunctionDiagnosticMenuIndicator()
    }
}
