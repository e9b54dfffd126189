/*
 * Supplies VtLocalBroadcastEvents in the same way VehicleEvents is supplied. On each get(), an
 * application CoroutineScope and a CoroutineDispatcherProvider are taken from their providers and
 * forwarded to AppModule.providesVtLocalBroadcastEventsFactory, with no other processing in
 * between.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesVtLocalBroadcastEventsFactoryFactory implements Factory<VtLocalBroadcastEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesVtLocalBroadcastEventsFactoryFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public VtLocalBroadcastEvents get() {
    // The scope comes first and the dispatcher second, matching the static method's parameters.
    // The two types differ, so swapping them would not compile.
    return providesVtLocalBroadcastEventsFactory(applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesVtLocalBroadcastEventsFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesVtLocalBroadcastEventsFactoryFactory(applicationScopeProvider, dispatcherProvider);
  }

  public static VtLocalBroadcastEvents providesVtLocalBroadcastEventsFactory(
      CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider) {
    // A null result from the module method raises an exception here rather than reaching whoever
    // injects VtLocalBroadcastEvents.
    return Preconditions.checkNotNullFromProvides(AppModule.providesVtLocalBroadcastEventsFactory(applicationScope, dispatcherProvider));
  }
}
