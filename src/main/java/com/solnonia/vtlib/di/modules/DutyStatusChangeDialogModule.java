/*
 * Declares how the duty status change dialog gets its parts: a new DutyStatusChangeModel on each
 * call, and a DutyStatusChangePresenter built from a view, the model, an EventFactory and the
 * ApplicationComponent.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangePresenter;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;

import javax.inject.Provider;

public abstract class DutyStatusChangeDialogModule {

    static DutyStatusChangeModel providerDutyStatusChangeModule() {
        return new DutyStatusChangeModel();
    }

    static DutyStatusChangeContract.Presenter providerDutyStatusChangePresenter(
            DutyStatusChangeContract.View view,
            Provider<DutyStatusChangeModel> dutyStatusChangeModelProvider,
            Provider<EventFactory> eventFactoryProvider,
            ApplicationComponent applicationComponent) {
        // The model and event factory arrive as Providers and are resolved exactly once here for
        // each presenter built.
        return new DutyStatusChangePresenter(
                view,
                dutyStatusChangeModelProvider.get(),
                eventFactoryProvider.get(),
                applicationComponent);
    }
}
