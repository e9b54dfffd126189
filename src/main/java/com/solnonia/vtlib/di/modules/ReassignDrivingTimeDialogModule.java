/*
 * Builds the presenter for the reassign-driving-time dialog from the dialog view and nine further
 * dependencies. Because the class is abstract it cannot be instantiated, and its single static
 * method needs no instance.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeContract;
import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimePresenter;
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import kotlinx.coroutines.CoroutineScope;

public abstract class ReassignDrivingTimeDialogModule {

    static ReassignDrivingTimeContract.Presenter providerReassignDrivingTimePresenter(ReassignDrivingTimeContract.View view, Context appContext, ApplicationState applicationState, CoroutineScope applicationScope, CoroutineDispatcherProvider coroutineDispatcherProvider, DrivingReassignmentApiRequest drivingReassignmentApiRequest, EldEventActions eldEventActions, SyncHelper syncHelper, VtDevicePreferences devicePreferences, UserDbHelper userDbHelper) {

        // The constructor's order differs from this method's parameters: devicePreferences comes
        // before coroutineDispatcherProvider. A final argument is the foreground session, read
        // from applicationState at this moment, so the presenter receives that session object
        // rather than the state's later value.
        return new ReassignDrivingTimePresenter(view,
                appContext,
                applicationState,
                applicationScope,
                devicePreferences,
                coroutineDispatcherProvider,
                drivingReassignmentApiRequest,
                eldEventActions,
                syncHelper,
                userDbHelper,
                applicationState.getForegroundSession());
    }

}
