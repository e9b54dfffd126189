/*
 * Dagger members injector for CanOffDutyDeferralDialog: injectMembers asks the provider for a
 * ViewModelProvider.Factory on each call and stores it in the dialog's viewModelFactory field
 * through the static setter.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class CanOffDutyDeferralDialog_MembersInjector implements MembersInjector<CanOffDutyDeferralDialog> {

    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public CanOffDutyDeferralDialog_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    @Override
    public void injectMembers(CanOffDutyDeferralDialog instance) {
        injectViewModelFactory(instance, this.viewModelFactoryProvider.get());
    }

    /**
     * Static so the factory field can be set directly, for example with a test factory, without a
     * provider.
     */
    public static void injectViewModelFactory(CanOffDutyDeferralDialog instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
