/*
 * Dagger members injector for DutyStatusChangeDialog that fills three fields: the model, the
 * presenter and the local broadcast event stream. The constructor keeps one provider per field,
 * and injectMembers asks each provider once and hands the result to the matching static setter,
 * which writes the dialog's field directly.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog;

import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class DutyStatusChangeDialog_MembersInjector implements MembersInjector<DutyStatusChangeDialog> {

    /**
     * Providers are held rather than instances, so no dependency is created until injectMembers
     * runs.
     */
    private final Provider<DutyStatusChangeModel> modelProvider;
    private final Provider<DutyStatusChangeContract.Presenter> dutyStatusChangePresenterProvider;
    private final Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider;

    public DutyStatusChangeDialog_MembersInjector(Provider<DutyStatusChangeModel> modelProvider,
            Provider<DutyStatusChangeContract.Presenter> dutyStatusChangePresenterProvider,
            Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider) {
        this.modelProvider = modelProvider;
        this.dutyStatusChangePresenterProvider = dutyStatusChangePresenterProvider;
        this.vtLocalBroadcastEventsProvider = vtLocalBroadcastEventsProvider;
    }

    @Override
    public void injectMembers(DutyStatusChangeDialog instance) {
        // Fields are set in a fixed order: model, then presenter, then broadcast events. If a
        // provider throws, the fields before it stay set and those after it stay unset.
        injectModel(instance, this.modelProvider.get());
        injectDutyStatusChangePresenter(instance, this.dutyStatusChangePresenterProvider.get());
        injectVtLocalBroadcastEvents(instance, this.vtLocalBroadcastEventsProvider.get());
    }

    public static void injectModel(DutyStatusChangeDialog instance, DutyStatusChangeModel model) {
        instance.model = model;
    }

    public static void injectDutyStatusChangePresenter(DutyStatusChangeDialog instance,
            DutyStatusChangeContract.Presenter dutyStatusChangePresenter) {
        instance.dutyStatusChangePresenter = dutyStatusChangePresenter;
    }

    public static void injectVtLocalBroadcastEvents(DutyStatusChangeDialog instance,
            VtLocalBroadcastEvents vtLocalBroadcastEvents) {
        instance.vtLocalBroadcastEvents = vtLocalBroadcastEvents;
    }

}
