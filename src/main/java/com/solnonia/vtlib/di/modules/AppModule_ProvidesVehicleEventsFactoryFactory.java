/*
 * Supplies a VehicleEvents object to the injection graph. On each get(), it pulls an application
 * CoroutineScope and a CoroutineDispatcherProvider from their providers and hands both to
 * AppModule.providesVehicleEventsFactory. get() calls the module method again every time it runs,
 * so any sharing of the result depends on how this factory is wrapped.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VehicleEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesVehicleEventsFactoryFactory implements Factory<VehicleEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesVehicleEventsFactoryFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public VehicleEvents get() {
    // Both dependencies are resolved here, at call time, not in the constructor. Nothing is built
    // until a VehicleEvents is actually requested.
    return providesVehicleEventsFactory(applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesVehicleEventsFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesVehicleEventsFactoryFactory(applicationScopeProvider, dispatcherProvider);
  }

  public static VehicleEvents providesVehicleEventsFactory(CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcherProvider) {
    // checkNotNullFromProvides throws if the module method returns null, so a null VehicleEvents
    // fails here rather than where it is injected.
    return Preconditions.checkNotNullFromProvides(AppModule.providesVehicleEventsFactory(applicationScope, dispatcherProvider));
  }
}
