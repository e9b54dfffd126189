/*
 * Provides the driver log form dialog's ViewModel, which the module builds from the application
 * context, DriverDailyUtil, EventFactory, VbusEvents, ApplicationState and a CoroutineScope. The
 * binding is typed as the general ViewModel class, so anything injecting it sees only that base
 * type and must cast to reach the concrete model's members. Each get() resolves all six
 * dependencies afresh and asks AppModule for a result. Keeping a ViewModel alive across calls is
 * left to the caller or the component.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.util.DriverDailyUtil;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesDriverLogFormDialogViewModel with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesDriverLogFormDialogViewModelFactory implements Factory<ViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Stores the six providers unresolved, so constructing the factory creates none of the
   * dependencies.
   */
  public AppModule_ProvidesDriverLogFormDialogViewModelFactory(Provider<Context> appContextProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider, Provider<ApplicationState> appStateProvider, Provider<CoroutineScope> applicationScopeProvider) {
    this.appContextProvider = appContextProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ViewModel get() {
    // Arguments are resolved left to right, so the context is fetched first and the coroutine
    // scope last. An exception from any provider stops the rest.
    return providesDriverLogFormDialogViewModel(appContextProvider.get(), driverDailyUtilProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get(), appStateProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesDriverLogFormDialogViewModelFactory create(Provider<Context> appContextProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider, Provider<ApplicationState> appStateProvider, Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesDriverLogFormDialogViewModelFactory(appContextProvider, driverDailyUtilProvider, eventFactoryProvider, vbusEventsProvider, appStateProvider, applicationScopeProvider);
  }

  /**
   * Static path for callers with ready instances. A null from AppModule is turned into a
   * NullPointerException instead of a null ViewModel.
   */
  public static ViewModel providesDriverLogFormDialogViewModel(Context appContext, DriverDailyUtil driverDailyUtil, EventFactory eventFactory, VbusEvents vbusEvents, ApplicationState appState, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverLogFormDialogViewModel(appContext, driverDailyUtil, eventFactory, vbusEvents, appState, applicationScope));
  }
}
