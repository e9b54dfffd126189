/*
 * Yields the ViewModelStore of whichever owner the producer returns, calling the producer again on
 * each invoke rather than keeping the result.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class AddOrEditDocumentFragmentSpecialInlinedViewModelsDefaultClosure2(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
