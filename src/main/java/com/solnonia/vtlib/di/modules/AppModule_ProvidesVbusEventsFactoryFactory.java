/*
 * Supplies VbusEvents by passing the application CoroutineScope and a CoroutineDispatcherProvider
 * to AppModule.providesVbusEventsFactory. The factory caches nothing, so each get() yields
 * whatever the module method returns for that call.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesVbusEventsFactory with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesVbusEventsFactoryFactory implements Factory<VbusEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  public AppModule_ProvidesVbusEventsFactoryFactory(Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  /**
   * The scope is resolved first and the dispatcher provider second. Both values are fetched again
   * from their providers on every call, never from a stored copy.
   */
  @Override
  public VbusEvents get() {
    return providesVbusEventsFactory(applicationScopeProvider.get(), dispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesVbusEventsFactoryFactory create(Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    return new AppModule_ProvidesVbusEventsFactoryFactory(applicationScopeProvider, dispatcherProviderProvider);
  }

  /**
   * The static form lets code that already holds both values build VbusEvents without providers. A
   * null result from the module throws NullPointerException here.
   */
  public static VbusEvents providesVbusEventsFactory(CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesVbusEventsFactory(applicationScope, dispatcherProvider));
  }
}
