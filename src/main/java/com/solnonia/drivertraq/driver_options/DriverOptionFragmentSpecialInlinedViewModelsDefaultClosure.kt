package com.solnonia.drivertraq.driver_options

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment itself as the view model store owner.
 */
class DriverOptionFragmentSpecialInlinedViewModelsDefaultClosure(private val thisViewModels: Fragment) :
    Function0<Fragment> {
    /**
     * Always returns the same fragment captured at construction.
     */
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
