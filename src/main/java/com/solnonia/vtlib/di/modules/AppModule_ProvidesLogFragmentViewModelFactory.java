/*
 * Yields an androidx ViewModel from AppModule.providesLogFragmentViewModel, fed by eight
 * dependencies: application state, a CoroutineScope, DriverDailyUtil, DriverStatusSender,
 * EldEventActions, EventFactory, SyncHelper and VbusEvents. The result is typed only as the base
 * ViewModel, so a consumer must cast to the concrete class it expects. Each get() reads all eight
 * providers in that fixed order and passes them through the static method, which adds the null
 * check.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesLogFragmentViewModel with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesLogFragmentViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> appStateProvider;

  /**
   * The scope is supplied from outside, so any coroutine launched in it lives as long as whoever
   * owns that scope allows, not as long as the ViewModel.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Stores the providers only. None are resolved until get(), so construction has no effect on the
   * dependencies.
   */
  public AppModule_ProvidesLogFragmentViewModelFactory(Provider<ApplicationState> appStateProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Arguments are evaluated left to right. If one provider throws, the later ones are never
    // asked and no ViewModel is built.
    return providesLogFragmentViewModel(appStateProvider.get(), applicationScopeProvider.get(), driverDailyUtilProvider.get(), driverStatusSenderProvider.get(), eldEventActionsProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesLogFragmentViewModelFactory create(Provider<ApplicationState> appStateProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Equivalent to calling the constructor, and the argument order must match the constructor's.
    return new AppModule_ProvidesLogFragmentViewModelFactory(appStateProvider, applicationScopeProvider, driverDailyUtilProvider, driverStatusSenderProvider, eldEventActionsProvider, eventFactoryProvider, syncHelperProvider, vbusEventsProvider);
  }

  public static ViewModel providesLogFragmentViewModel(ApplicationState appState, CoroutineScope applicationScope, DriverDailyUtil driverDailyUtil, DriverStatusSender driverStatusSender, EldEventActions eldEventActions, EventFactory eventFactory, SyncHelper syncHelper, VbusEvents vbusEvents) {
    // Can be called directly with ready values to build the ViewModel outside the provider graph.
    // A null from AppModule becomes a NullPointerException instead of a null ViewModel.
    return Preconditions.checkNotNullFromProvides(AppModule.providesLogFragmentViewModel(appState, applicationScope, driverDailyUtil, driverStatusSender, eldEventActions, eventFactory, syncHelper, vbusEvents));
  }
}
