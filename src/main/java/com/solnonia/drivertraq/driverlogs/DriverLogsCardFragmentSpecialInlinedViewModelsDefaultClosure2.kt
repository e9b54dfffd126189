/*
 * Resolves the ViewModelStore lazily: each call runs ownerProducer again and returns that owner's
 * viewModelStore, so the owner is not fixed at construction.
 */
package com.solnonia.drivertraq.driverlogs

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class DriverLogsCardFragmentSpecialInlinedViewModelsDefaultClosure2(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
