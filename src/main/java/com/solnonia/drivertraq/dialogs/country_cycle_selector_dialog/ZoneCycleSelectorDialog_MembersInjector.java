/*
 * Dagger members injector for ZoneCycleSelectorDialog: each injectMembers call fetches one
 * presenter from the held provider, and the static setter assigns it to the dialog's
 * zoneCycleSelectorPresenter field.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ZoneCycleSelectorDialog_MembersInjector implements MembersInjector<ZoneCycleSelectorDialog> {

    private final Provider<ZoneCycleSelectorContract.Presenter> zoneCycleSelectorPresenterProvider;

    public ZoneCycleSelectorDialog_MembersInjector(
            Provider<ZoneCycleSelectorContract.Presenter> zoneCycleSelectorPresenterProvider) {
        this.zoneCycleSelectorPresenterProvider = zoneCycleSelectorPresenterProvider;
    }

    @Override
    public void injectMembers(ZoneCycleSelectorDialog instance) {
        // The provider is asked again on every call, so injecting twice may yield a different
        // presenter unless the binding is scoped.
        injectZoneCycleSelectorPresenter(instance, this.zoneCycleSelectorPresenterProvider.get());
    }

    public static void injectZoneCycleSelectorPresenter(ZoneCycleSelectorDialog instance,
            ZoneCycleSelectorContract.Presenter zoneCycleSelectorPresenter) {
        instance.zoneCycleSelectorPresenter = zoneCycleSelectorPresenter;
    }

}
