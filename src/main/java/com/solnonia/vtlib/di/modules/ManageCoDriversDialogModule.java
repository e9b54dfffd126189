/*
 * Builds the co-driver management presenter for Dagger from an EventFactory, the application
 * component's scope and the Vbus data that is current when the presenter is built.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract;
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.Module;
import dagger.Provides;

import javax.inject.Provider;

/**
 * This module provides the ManageCoDriversContract presenter instance.
 */
@Module
public abstract class ManageCoDriversDialogModule {

    @Provides
    static ManageCoDriversContract.Presenter providerManageCodriversPresenter(Provider<EventFactory> eventFactoryProvider, VbusEvents vbusEvents,
                                                                              ApplicationComponent applicationComponent) {
        // The EventFactory arrives as a Provider and is resolved with get() only at this point,
        // when a presenter is built. The Vbus data is read once from the events' current value, so
        // the presenter gets whatever value holds at that moment.
        return new ManageCoDriversPresenter(eventFactoryProvider.get(), applicationComponent.getApplicationScope(),
                vbusEvents.getVbusDataEvents().getValue()
                        .getVbusData());
    }
}
