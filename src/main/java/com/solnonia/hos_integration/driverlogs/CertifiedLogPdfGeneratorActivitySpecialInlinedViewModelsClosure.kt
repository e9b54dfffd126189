/*
 * Returns the assigned activity's default factory when invoked, so activity must be set before
 * invoke or the lateinit read throws.
 */
package com.solnonia.hos_integration.driverlogs

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// Supplies the activity's default view model factory.
class CertifiedLogPdfGeneratorActivitySpecialInlinedViewModelsClosure protected constructor() :
    () -> ViewModelProvider.Factory {

    internal lateinit var activity: ComponentActivity

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
