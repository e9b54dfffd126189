/*
 * Returns the same fragment it was constructed with each time it is invoked.
 */
package com.solnonia.drivertraq.util

import androidx.fragment.app.Fragment

class CertifyLogFragmentHelperSpecialInlinedViewModelsDefaultClosure(private val fragment: Fragment) : () -> Fragment {
  override fun invoke(): Fragment {
    return fragment
  }
}
