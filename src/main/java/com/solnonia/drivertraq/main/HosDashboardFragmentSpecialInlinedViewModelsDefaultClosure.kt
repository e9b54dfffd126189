/*
 * Supplier that always returns the fragment it was built with.
 */
package com.solnonia.drivertraq.main

import androidx.fragment.app.Fragment

class HosDashboardFragmentSpecialInlinedViewModelsDefaultClosure(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
