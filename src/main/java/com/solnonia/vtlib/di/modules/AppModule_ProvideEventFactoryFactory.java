/*
 * Builds an EventFactory from four providers: an application CoroutineScope, a
 * CoroutineDispatcherProvider, and the DriverEvents and VbusEvents streams. Each get() reads one
 * value from every provider and passes them to AppModule.provideEventFactory. Nothing is cached,
 * so each get() calls the module method anew, and a null return fails with an exception in
 * provideEventFactory.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.provideEventFactory with a value from each of its providers on every get().
 */
public final class AppModule_ProvideEventFactoryFactory implements Factory<EventFactory> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Yields a CoroutineDispatcherProvider, not another Provider. The doubled name follows the
   * module parameter dispatcherProvider.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<DriverEvents> driverEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvideEventFactoryFactory(Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriverEvents> driverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.driverEventsProvider = driverEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public EventFactory get() {
    // Arguments are read in the module's parameter order: scope, dispatcher provider, driver
    // events, then vbus events. A provider that throws stops the call before
    // AppModule.provideEventFactory runs.
    return provideEventFactory(applicationScopeProvider.get(), dispatcherProviderProvider.get(), driverEventsProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvideEventFactoryFactory create(Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriverEvents> driverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvideEventFactoryFactory(applicationScopeProvider, dispatcherProviderProvider, driverEventsProvider, vbusEventsProvider);
  }

  /**
   * This is the shared entry for get() and for callers holding the four values already, so the
   * null check applies to both paths.
   */
  public static EventFactory provideEventFactory(CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider, DriverEvents driverEvents, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideEventFactory(applicationScope, dispatcherProvider, driverEvents, vbusEvents));
  }
}
