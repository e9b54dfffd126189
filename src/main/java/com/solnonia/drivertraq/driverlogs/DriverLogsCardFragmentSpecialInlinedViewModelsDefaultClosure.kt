/*
 * Zero-argument producer that returns the same Fragment instance, given at construction, on every
 * call.
 */
package com.solnonia.drivertraq.driverlogs

import androidx.fragment.app.Fragment

class DriverLogsCardFragmentSpecialInlinedViewModelsDefaultClosure(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
