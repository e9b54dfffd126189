/*
 * Gets a ViewModelStore by calling the producer and casting its result to ViewModelStoreOwner; a
 * non-owner result throws ClassCastException.
 */
package com.solnonia.drivertraq.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class HosDashboardFragmentSpecialInlinedViewModelsDefaultClosure2(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke() = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
