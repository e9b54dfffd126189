package com.solnonia.drivertraq.dialogs.history_change_dialog

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStore] of the owner returned by [ownerProducer].
 */
class HistoryChangeDialogSpecialInlinedViewModelsDefaultClosure2<T>(private val ownerProducer: () -> T) : () -> ViewModelStore
        where T : ViewModelStoreOwner {

    // The owner is produced on each call, so the store always comes from the owner current at that
    // moment.
    override fun invoke():ViewModelStore =  ownerProducer().viewModelStore
}
