/*
 * Dagger members injector for HistoryChangeDialog: it keeps one provider, and each injectMembers
 * call takes a ViewModelProvider.Factory from it and writes it into the dialog's viewModelFactory
 * field via the static setter.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class HistoryChangeDialog_MembersInjector implements MembersInjector<HistoryChangeDialog> {

    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public HistoryChangeDialog_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(HistoryChangeDialog instance) {
        injectViewModelFactory(instance, this.viewModelFactoryProvider.get());
    }

    /**
     * Static so the field can be assigned with a given factory without creating an injector.
     */
    public static void injectViewModelFactory(HistoryChangeDialog instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
