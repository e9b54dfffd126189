/*
 * Orders CarrierInformation by carrierName through compareValues, which puts null names before all
 * non-null names.
 */
package com.solnonia.vtlib.preferences

import com.solnonia.vtlib.model.impl.CarrierInformation

class HosPreferenceFragmentPopulateCarrierInformationSpinnerInlinedSortedByClosure<T>: Comparator<CarrierInformation> {
    override fun compare(o1: CarrierInformation, o2: CarrierInformation): Int = compareValues(o1.carrierName, o2.carrierName)
}
