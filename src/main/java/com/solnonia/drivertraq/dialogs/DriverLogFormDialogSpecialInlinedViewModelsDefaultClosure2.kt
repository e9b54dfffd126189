/*
 * Supplies a ViewModelStore on demand: each call runs the owner producer, casts its result to
 * ViewModelStoreOwner and returns that owner's store.
 */
package com.solnonia.drivertraq.dialogs

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class DriverLogFormDialogSpecialInlinedViewModelsDefaultClosure2(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    /**
     * The cast throws ClassCastException if the producer returns anything that is not a
     * ViewModelStoreOwner.
     */
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
