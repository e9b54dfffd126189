/*
 * Calls the owner producer again on each invocation and returns that owner's current
 * viewModelStore, so the owner is not fixed when the closure is built.
 */
package com.solnonia.drivertraq.util

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class CertifyLogFragmentHelperSpecialInlinedViewModelsDefaultClosure2(private val ownerProducer: () -> ViewModelStoreOwner) :
  () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    return ownerProducer().viewModelStore
  }
}
