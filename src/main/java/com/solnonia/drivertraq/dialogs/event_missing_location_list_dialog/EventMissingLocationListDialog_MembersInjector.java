/*
 * Dagger members injector for EventMissingLocationListDialog: injectMembers fetches a
 * ViewModelProvider.Factory from the provider, and the static setter stores it in the dialog's
 * viewModelFactory field.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class EventMissingLocationListDialog_MembersInjector implements MembersInjector<EventMissingLocationListDialog> {

    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public EventMissingLocationListDialog_MembersInjector(
            Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(EventMissingLocationListDialog instance) {
        injectViewModelFactory(instance, this.viewModelFactoryProvider.get());
    }

    /**
     * Assigns the given factory as is, with no check, so passing null leaves the dialog without a
     * factory.
     */
    public static void injectViewModelFactory(EventMissingLocationListDialog instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
