/*
 * Creates UnidentifiedDriverEvents from a CoroutineScope and a CoroutineDispatcherProvider through
 * AppModule.providesUnidentifiedDriverEvents. get() fetches both on every call, and the static
 * method rejects a null return.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesUnidentifiedDriverEvents with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesUnidentifiedDriverEventsFactory implements Factory<UnidentifiedDriverEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Holds a provider of the dispatcher-provider object, not of a dispatcher.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  /**
   * No values are read at construction.
   */
  public AppModule_ProvidesUnidentifiedDriverEventsFactory(Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  @Override
  public UnidentifiedDriverEvents get() {
    // The scope is resolved before the dispatcher provider. If the scope provider throws, the
    // second is never asked.
    return providesUnidentifiedDriverEvents(applicationScopeProvider.get(), dispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesUnidentifiedDriverEventsFactory create(Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    return new AppModule_ProvidesUnidentifiedDriverEventsFactory(applicationScopeProvider, dispatcherProviderProvider);
  }

  public static UnidentifiedDriverEvents providesUnidentifiedDriverEvents(CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider) {
    // Callable directly with both values already in hand. Throws NullPointerException if AppModule
    // returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesUnidentifiedDriverEvents(applicationScope, dispatcherProvider));
  }
}
