/*
 * Wraps a fragment as a no-argument function that returns that same fragment on every call.
 */
package com.solnonia.drivertraq.dialogs

import androidx.fragment.app.Fragment

class DriverLogFormDialogSpecialInlinedViewModelsDefaultClosure(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
