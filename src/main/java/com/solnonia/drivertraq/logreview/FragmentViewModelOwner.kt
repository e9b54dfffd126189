/*
 * Adapter that returns the fragment it was constructed with on every call.
 */
package com.solnonia.drivertraq.logreview

import androidx.fragment.app.Fragment

internal class FragmentViewModelOwner(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
