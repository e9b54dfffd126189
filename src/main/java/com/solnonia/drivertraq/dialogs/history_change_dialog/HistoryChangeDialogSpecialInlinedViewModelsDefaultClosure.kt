package com.solnonia.drivertraq.dialogs.history_change_dialog

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment as the owner of its view models.
 */
class HistoryChangeDialogSpecialInlinedViewModelsDefaultClosure(private val thisViewModels: Fragment) : () -> Fragment {
    /**
     * Used as the default owner producer, so view models are scoped to this fragment.
     */
    override fun invoke() = thisViewModels
}
