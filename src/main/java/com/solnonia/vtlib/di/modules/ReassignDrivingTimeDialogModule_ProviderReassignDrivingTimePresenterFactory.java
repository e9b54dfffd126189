/*
 * Supplies the reassign-driving-time presenter to Dagger by resolving ten dependencies, the dialog
 * view among them, and passing them to
 * ReassignDrivingTimeDialogModule.providerReassignDrivingTimePresenter. The constructor and create
 * only hold the providers. get reads each provider and forwards to the static
 * providerReassignDrivingTimePresenter, which calls the module and checks the result for null.
 * Because the module method constructs a new ReassignDrivingTimePresenter on every call, each get
 * yields a distinct presenter bound to whatever view the view provider returns at that moment.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeContract;
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ReassignDrivingTimeDialogModule_ProviderReassignDrivingTimePresenterFactory implements Factory<ReassignDrivingTimeContract.Presenter> {
  /**
   * Source of the dialog view that the presenter is built with. It is read on every get, so each
   * presenter is tied to the view current at that call.
   */
  private final Provider<ReassignDrivingTimeContract.View> viewProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider;

  private final Provider<DrivingReassignmentApiRequest> drivingReassignmentApiRequestProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  public ReassignDrivingTimeDialogModule_ProviderReassignDrivingTimePresenterFactory(
      Provider<ReassignDrivingTimeContract.View> viewProvider, Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider,
      Provider<DrivingReassignmentApiRequest> drivingReassignmentApiRequestProvider,
      Provider<EldEventActions> eldEventActionsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<UserDbHelper> userDbHelperProvider) {
    this.viewProvider = viewProvider;
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
    this.drivingReassignmentApiRequestProvider = drivingReassignmentApiRequestProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.userDbHelperProvider = userDbHelperProvider;
  }

  @Override
  public ReassignDrivingTimeContract.Presenter get() {
    // Arguments are resolved left to right in this order, which is the module method's parameter
    // order and not the presenter constructor's. The module itself reorders devicePreferences and
    // adds the foreground session.
    return providerReassignDrivingTimePresenter(viewProvider.get(), appContextProvider.get(), applicationStateProvider.get(), applicationScopeProvider.get(), coroutineDispatcherProvider.get(), drivingReassignmentApiRequestProvider.get(), eldEventActionsProvider.get(), syncHelperProvider.get(), devicePreferencesProvider.get(), userDbHelperProvider.get());
  }

  /**
   * Equivalent to the constructor. All ten provider types are distinct, so arguments passed in the
   * wrong order fail to compile rather than binding the wrong dependency.
   */
  public static ReassignDrivingTimeDialogModule_ProviderReassignDrivingTimePresenterFactory create(
      Provider<ReassignDrivingTimeContract.View> viewProvider,
      Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider,
      Provider<DrivingReassignmentApiRequest> drivingReassignmentApiRequestProvider,
      Provider<EldEventActions> eldEventActionsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<UserDbHelper> userDbHelperProvider) {
    return new ReassignDrivingTimeDialogModule_ProviderReassignDrivingTimePresenterFactory(viewProvider, appContextProvider, applicationStateProvider, applicationScopeProvider, coroutineDispatcherProvider, drivingReassignmentApiRequestProvider, eldEventActionsProvider, syncHelperProvider, devicePreferencesProvider, userDbHelperProvider);
  }

  /**
   * Usable without providers when the instances are already at hand. A null applicationState makes
   * the module throw a NullPointerException from getForegroundSession, before the null check here
   * runs.
   */
  public static ReassignDrivingTimeContract.Presenter providerReassignDrivingTimePresenter(
      ReassignDrivingTimeContract.View view, Context appContext, ApplicationState applicationState,
      CoroutineScope applicationScope, CoroutineDispatcherProvider coroutineDispatcherProvider,
      DrivingReassignmentApiRequest drivingReassignmentApiRequest,
      EldEventActions eldEventActions, SyncHelper syncHelper, VtDevicePreferences devicePreferences,
      UserDbHelper userDbHelper) {
    // The module method always returns a freshly constructed presenter, so this check cannot fail
    // with the module as written. It throws a NullPointerException only if that method comes to
    // return null.
    return Preconditions.checkNotNullFromProvides(ReassignDrivingTimeDialogModule.providerReassignDrivingTimePresenter(view, appContext, applicationState, applicationScope, coroutineDispatcherProvider, drivingReassignmentApiRequest, eldEventActions, syncHelper, devicePreferences, userDbHelper));
  }
}
