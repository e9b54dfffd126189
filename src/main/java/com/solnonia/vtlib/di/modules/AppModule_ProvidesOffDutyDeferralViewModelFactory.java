/*
 * Returns a base-typed ViewModel from AppModule.providesOffDutyDeferralViewModel, built from
 * application state, DriverDailyUtil, EventFactory, a CoroutineScope and VbusEvents. The
 * constructor and create() only hold the five providers. get() resolves them in that order and
 * routes the values through the static method, which rejects null.
 */
package com.solnonia.vtlib.di.modules;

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
 * Calls AppModule.providesOffDutyDeferralViewModel with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesOffDutyDeferralViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  /**
   * Unlike the log ViewModel factory, the scope comes fourth here, so each factory's parameter
   * order has to be followed as written.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesOffDutyDeferralViewModelFactory(Provider<ApplicationState> appStateProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.appStateProvider = appStateProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Left-to-right argument evaluation fixes the order in which the providers are asked. A
    // throwing provider stops the call before AppModule is reached.
    return providesOffDutyDeferralViewModel(appStateProvider.get(), driverDailyUtilProvider.get(), eventFactoryProvider.get(), applicationScopeProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesOffDutyDeferralViewModelFactory create(Provider<ApplicationState> appStateProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Same as the constructor, for callers that build factories through a static method.
    return new AppModule_ProvidesOffDutyDeferralViewModelFactory(appStateProvider, driverDailyUtilProvider, eventFactoryProvider, applicationScopeProvider, vbusEventsProvider);
  }

  public static ViewModel providesOffDutyDeferralViewModel(ApplicationState appState, DriverDailyUtil driverDailyUtil, EventFactory eventFactory, CoroutineScope applicationScope, VbusEvents vbusEvents) {
    // The declared return type is ViewModel, so callers cast to the concrete class. A null from
    // AppModule throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesOffDutyDeferralViewModel(appState, driverDailyUtil, eventFactory, applicationScope, vbusEvents));
  }
}
