/*
 * Supplies ViewModel instances to the lifecycle library from an injected map of class-to-Provider
 * entries, asking the chosen provider for an instance on each create call.
 */
package com.solnonia.vtlib.di.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Provider

class VtViewModelFactory(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Exact match first, otherwise the first registered class assignable to the requested one
        val creator = creators[modelClass]
            ?: creators.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
            ?: throw IllegalArgumentException("unknown model class $modelClass")
        // The cast relies on each provider returning an instance of its key's class, since the map
        // types every value only as ViewModel.
        @Suppress("UNCHECKED_CAST")
        return creator.get() as T
    }
}
