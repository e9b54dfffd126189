/*
 * Dagger factory for the application CoroutineScope: get resolves the CoroutineDispatcherProvider
 * and passes it to AppModule.provideApplicationCoroutineScope, rejecting a null scope. Nothing is
 * cached here, so each get returns whatever AppModule yields for that call.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideApplicationCoroutineScopeFactory implements Factory<CoroutineScope> {
  /**
   * A javax Provider wrapping the CoroutineDispatcherProvider, so get calls it once to obtain the
   * dispatcher source itself.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvideApplicationCoroutineScopeFactory(
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public CoroutineScope get() {
    return provideApplicationCoroutineScope(dispatcherProvider.get());
  }

  public static AppModule_ProvideApplicationCoroutineScopeFactory create(
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvideApplicationCoroutineScopeFactory(dispatcherProvider);
  }

  public static CoroutineScope provideApplicationCoroutineScope(
      CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideApplicationCoroutineScope(dispatcherProvider));
  }
}
