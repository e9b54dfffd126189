/*
 * Produces CoroutineDispatcherProvider values by calling
 * AppModule.provideCoroutineDispatcherProvider through a check that rejects null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Takes no dependencies, so create() returns one shared factory instance.
 */
public final class AppModule_ProvideCoroutineDispatcherProviderFactory implements Factory<CoroutineDispatcherProvider> {
  @Override
  public CoroutineDispatcherProvider get() {
    // The shared factory shares no results, because each get() calls the module method again.
    return provideCoroutineDispatcherProvider();
  }

  public static AppModule_ProvideCoroutineDispatcherProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcherProvider provideCoroutineDispatcherProvider() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideCoroutineDispatcherProvider());
  }

  /**
   * The JVM initialises this holder on first access, so INSTANCE is created once, the first time
   * create() runs.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideCoroutineDispatcherProviderFactory INSTANCE = new AppModule_ProvideCoroutineDispatcherProviderFactory();
  }
}
