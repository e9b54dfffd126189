/*
 * Returns, on every invoke, the same fragment that was given to the constructor.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import androidx.fragment.app.Fragment

class AddOrEditDocumentFragmentSpecialInlinedViewModelsDefaultClosure(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
