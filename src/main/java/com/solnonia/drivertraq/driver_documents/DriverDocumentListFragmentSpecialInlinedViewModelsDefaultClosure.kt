/*
 * Returns the fragment it was built with each time it is invoked.
 */
package com.solnonia.drivertraq.driver_documents

import androidx.fragment.app.Fragment

class DriverDocumentListFragmentSpecialInlinedViewModelsDefaultClosure(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
