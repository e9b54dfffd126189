/*
 * Supplies DriverEvents built by AppModule.providesDriverEvents from the application coroutine
 * scope and the coroutine dispatcher provider.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.DriverEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDriverEventsFactory implements Factory<DriverEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesDriverEventsFactory(Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  // Resolves both providers and calls the module on each invocation. Whether consumers share one
  // DriverEvents depends on how callers scope this factory, since nothing here caches the result.
  @Override
  public DriverEvents get() {
    return providesDriverEvents(applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesDriverEventsFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesDriverEventsFactory(applicationScopeProvider, dispatcherProvider);
  }

  // Throws a NullPointerException when the module method returns null, so this path never yields
  // null.
  public static DriverEvents providesDriverEvents(CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverEvents(applicationScope, dispatcherProvider));
  }
}
