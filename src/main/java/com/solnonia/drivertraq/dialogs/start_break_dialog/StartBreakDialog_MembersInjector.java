/*
 * Dagger members injector for StartBreakDialog: injectMembers pulls a presenter from the stored
 * provider, and the static setter assigns it to the dialog's startBreakPresenter field.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class StartBreakDialog_MembersInjector implements MembersInjector<StartBreakDialog> {

    private final Provider<StartBreakContract.Presenter> startBreakPresenterProvider;

    public StartBreakDialog_MembersInjector(Provider<StartBreakContract.Presenter> startBreakPresenterProvider) {
        this.startBreakPresenterProvider = startBreakPresenterProvider;
    }

    @Override
    public void injectMembers(StartBreakDialog instance) {
        injectStartBreakPresenter(instance, this.startBreakPresenterProvider.get());
    }

    /**
     * Static so the presenter can be set straight on a dialog without a provider, for instance in
     * tests.
     */
    public static void injectStartBreakPresenter(StartBreakDialog instance,
            StartBreakContract.Presenter startBreakPresenter) {
        instance.startBreakPresenter = startBreakPresenter;
    }

}
