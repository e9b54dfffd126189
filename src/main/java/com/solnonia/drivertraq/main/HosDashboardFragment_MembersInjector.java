/*
 * Fills a HosDashboardFragment's viewModelFactory field from one provider. injectMembers does this
 * through the static helper, which callers can also use to assign a factory directly.
 */
package com.solnonia.drivertraq.main;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HosDashboardFragment_MembersInjector implements MembersInjector<HosDashboardFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public HosDashboardFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(HosDashboardFragment instance) {
        // The provider is queried on every injection, so each fragment instance gets whatever
        // value the binding returns at that moment.
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    public static void injectViewModelFactory(HosDashboardFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
