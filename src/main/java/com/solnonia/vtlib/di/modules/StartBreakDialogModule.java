/*
 * Builds the start-break dialog presenter from the application context, scope and state, an event
 * factory, and the two event streams taken from VbusEvents.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import kotlinx.coroutines.CoroutineScope;

public abstract class StartBreakDialogModule {

    static StartBreakContract.Presenter providerStartBreakDialogPresenter(Context appContext, ApplicationState applicationState, CoroutineScope applicationScope, EventFactory eventFactory, VbusEvents vbusEvents) {
         // Scope is passed before state, unlike the parameter order. The foreground session and
         // both VbusEvents streams are fetched once, here, so the presenter keeps the exact
         // objects returned at creation.
         return new StartBreakPresenter(appContext,
                 applicationScope,
                 applicationState,
                 applicationState.getForegroundSession(),
                 eventFactory,
                 vbusEvents.getVbusConnectionChangedEvents(),
                 vbusEvents.getVbusChangedEvents()
         );
    }
}
