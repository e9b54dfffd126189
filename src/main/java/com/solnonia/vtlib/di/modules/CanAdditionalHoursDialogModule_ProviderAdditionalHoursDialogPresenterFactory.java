/*
 * Supplies the additional-hours dialog presenter by keeping one Provider for each of the seven
 * presenter inputs. On each get() it resolves all seven and passes them to
 * CanAdditionalHoursDialogModule.providerAdditionalHoursDialogPresenter. The static create and
 * providerAdditionalHoursDialogPresenter methods let callers build the factory, or call the module
 * method directly, without going through an instance.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory implements Factory<AdditionalHoursContract.Presenter> {
  /**
   * Providers are stored without being resolved; a value is requested from each only when get()
   * runs, so how long each dependency lives depends on its provider.
   */
  private final Provider<AdditionalHoursContract.View> viewProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory(
      Provider<AdditionalHoursContract.View> viewProvider,
      Provider<ApplicationState> applicationStateProvider, Provider<Context> appContextProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.viewProvider = viewProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.appContextProvider = appContextProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public AdditionalHoursContract.Presenter get() {
    // Each call resolves all seven providers in parameter order and builds through the module
    // method; nothing is cached here, so repeated get() calls reach the module method every time.
    return providerAdditionalHoursDialogPresenter(viewProvider.get(), applicationStateProvider.get(), appContextProvider.get(), eldEventActionsProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  public static CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory create(
      Provider<AdditionalHoursContract.View> viewProvider,
      Provider<ApplicationState> applicationStateProvider, Provider<Context> appContextProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    // Only wraps the seven providers; no provider is asked for a value until get() is called on
    // the returned factory.
    return new CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory(viewProvider, applicationStateProvider, appContextProvider, eldEventActionsProvider, eventFactoryProvider, vbusEventsProvider, applicationScopeProvider);
  }

  public static AdditionalHoursContract.Presenter providerAdditionalHoursDialogPresenter(
      AdditionalHoursContract.View view, ApplicationState applicationState, Context appContext,
      EldEventActions eldEventActions, EventFactory eventFactory, VbusEvents vbusEvents,
      CoroutineScope applicationScope) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive a null presenter.
    return Preconditions.checkNotNullFromProvides(CanAdditionalHoursDialogModule.providerAdditionalHoursDialogPresenter(view, applicationState, appContext, eldEventActions, eventFactory, vbusEvents, applicationScope));
  }
}
