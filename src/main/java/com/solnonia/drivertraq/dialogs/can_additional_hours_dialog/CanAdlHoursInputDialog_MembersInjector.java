/*
 * Dagger members injector for CanAdlHoursInputDialog: each injectMembers call takes one presenter
 * from the provider, and the static setter writes it straight into the dialog's field.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class CanAdlHoursInputDialog_MembersInjector implements MembersInjector<CanAdlHoursInputDialog> {

    private final Provider<AdditionalHoursContract.Presenter> additionalHoursPresenterProvider;

    public CanAdlHoursInputDialog_MembersInjector(
            Provider<AdditionalHoursContract.Presenter> additionalHoursPresenterProvider) {
        this.additionalHoursPresenterProvider = additionalHoursPresenterProvider;
    }

    @Override
    public void injectMembers(CanAdlHoursInputDialog instance) {
        injectAdditionalHoursPresenter(instance, this.additionalHoursPresenterProvider.get());
    }

    /**
     * Static so the field can be set directly with any presenter, without an injector or a
     * provider.
     */
    public static void injectAdditionalHoursPresenter(CanAdlHoursInputDialog instance,
            AdditionalHoursContract.Presenter additionalHoursPresenter) {
        instance.additionalHoursPresenter = additionalHoursPresenter;
    }

}
