/*
 * Supplies the SchedulerProvider that AppModule.provideSchedulerProvider builds and null-checks
 * every result. Because the factory has no inputs, one factory object serves every caller.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.rxjava.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Takes no dependencies, so create() returns one shared factory instance.
 */
public final class AppModule_ProvideSchedulerProviderFactory implements Factory<SchedulerProvider> {
  @Override
  public SchedulerProvider get() {
    return provideSchedulerProvider();
  }

  public static AppModule_ProvideSchedulerProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SchedulerProvider provideSchedulerProvider() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideSchedulerProvider());
  }

  /**
   * The nested holder delays creating INSTANCE until create() first reads it. JVM class
   * initialization makes sure that creation happens only once, even when several threads call
   * create() at the same time.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideSchedulerProviderFactory INSTANCE = new AppModule_ProvideSchedulerProviderFactory();
  }
}
