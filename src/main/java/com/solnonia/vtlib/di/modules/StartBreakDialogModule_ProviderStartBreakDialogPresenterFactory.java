/*
 * Supplies the start-break dialog presenter to Dagger. get() pulls an application Context,
 * ApplicationState, application CoroutineScope, EventFactory and VbusEvents from its five
 * providers and hands them to StartBreakDialogModule.providerStartBreakDialogPresenter. It rejects
 * a null result. The static create method builds a Factory around providers, and the static
 * provision method returns a presenter directly from values the caller has already resolved.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory implements Factory<StartBreakContract.Presenter> {
  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * The providers are only stored, not called, so building this Factory resolves nothing until
   * get() runs.
   */
  public StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory(Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public StartBreakContract.Presenter get() {
    // Each call resolves all five providers again, in the module method's parameter order. Whether
    // those calls return fresh or shared instances depends on how the providers are bound, not on
    // this Factory.
    return providerStartBreakDialogPresenter(appContextProvider.get(), applicationStateProvider.get(), applicationScopeProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get());
  }

  public static StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory create(
      Provider<Context> appContextProvider, Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory(appContextProvider, applicationStateProvider, applicationScopeProvider, eventFactoryProvider, vbusEventsProvider);
  }

  public static StartBreakContract.Presenter providerStartBreakDialogPresenter(Context appContext,
      ApplicationState applicationState, CoroutineScope applicationScope,
      EventFactory eventFactory, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // get() never hands out a null presenter.
    return Preconditions.checkNotNullFromProvides(StartBreakDialogModule.providerStartBreakDialogPresenter(appContext, applicationState, applicationScope, eventFactory, vbusEvents));
  }
}
