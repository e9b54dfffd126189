/*
 * Builds an AdditionalHoursPresenter for an AdditionalHoursContract.View, extracting a value from
 * two of its inputs before construction.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import kotlinx.coroutines.CoroutineScope;

public abstract class CanAdditionalHoursDialogModule {

    static AdditionalHoursContract.Presenter providerAdditionalHoursDialogPresenter(
            AdditionalHoursContract.View mView,
            ApplicationState mAppState,
            Context mAppContext,
            EldEventActions mEldEventActions,
            EventFactory mEventFactory,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope) {
        // The foreground session is read from ApplicationState and the changed-events stream from
        // VbusEvents at build time. The presenter therefore receives those returned objects, not
        // the holders. Note that the constructor takes the context before the session, which
        // differs from the parameter order.
        return new AdditionalHoursPresenter(mView, mAppContext, mAppState.getForegroundSession(), mEldEventActions, mEventFactory, vbusEvents.getVbusChangedEvents(), applicationScope);
    }
}
