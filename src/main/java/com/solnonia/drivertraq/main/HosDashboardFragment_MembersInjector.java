package com.solnonia.drivertraq.main;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public final class HosDashboardFragment_MembersInjector implements MembersInjector<HosDashboardFragment> {
    /**
     * Writes the fragment's field directly, so the field must stay non-private for this to
     * compile.
     */
    public static void injectViewModelFactory(HosDashboardFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
