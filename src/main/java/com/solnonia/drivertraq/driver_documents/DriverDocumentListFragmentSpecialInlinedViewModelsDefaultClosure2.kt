/*
 * Supplies a ViewModelStore lazily: each call asks the producer for its owner and returns that
 * owner's store.
 */
package com.solnonia.drivertraq.driver_documents

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class DriverDocumentListFragmentSpecialInlinedViewModelsDefaultClosure2(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
