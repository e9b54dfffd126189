/*
 * Dagger members injector for ReassignDrivingTimeDialog: the constructor stores the presenter
 * provider, and each injectMembers call takes one presenter from it, which the static setter
 * writes into the dialog's reassignDrivingTimePresenter field.
 */
package com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ReassignDrivingTimeDialog_MembersInjector implements MembersInjector<ReassignDrivingTimeDialog> {

    private final Provider<ReassignDrivingTimeContract.Presenter> reassignDrivingTimePresenterProvider;

    public ReassignDrivingTimeDialog_MembersInjector(
            Provider<ReassignDrivingTimeContract.Presenter> reassignDrivingTimePresenterProvider) {
        this.reassignDrivingTimePresenterProvider = reassignDrivingTimePresenterProvider;
    }

    @Override
    public void injectMembers(ReassignDrivingTimeDialog instance) {
        // Each injection makes a new get() call, and whether the same presenter comes back depends
        // on how the binding is scoped.
        injectReassignDrivingTimePresenter(instance, this.reassignDrivingTimePresenterProvider.get());
    }

    public static void injectReassignDrivingTimePresenter(ReassignDrivingTimeDialog instance,
            ReassignDrivingTimeContract.Presenter reassignDrivingTimePresenter) {
        instance.reassignDrivingTimePresenter = reassignDrivingTimePresenter;
    }

}
