/*
 * Supplies a StateBoundariesUtil to the injection graph by resolving a Context and a
 * SchedulerProvider from their providers on each request and handing both to
 * AppModule.provideStateBoundariesUtil. The instance that create builds holds only the two
 * providers. The static method can also be called directly with ready values, and either path
 * rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.rxjava.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideStateBoundariesUtilFactory implements Factory<StateBoundariesUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public AppModule_ProvideStateBoundariesUtilFactory(Provider<Context> contextProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.contextProvider = contextProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public StateBoundariesUtil get() {
    // Each call resolves both dependencies again and asks the module for a new result, because
    // this class keeps no instance between calls.
    return provideStateBoundariesUtil(contextProvider.get(), schedulerProvider.get());
  }

  public static AppModule_ProvideStateBoundariesUtilFactory create(
      Provider<Context> contextProvider, Provider<SchedulerProvider> schedulerProvider) {
    return new AppModule_ProvideStateBoundariesUtilFactory(contextProvider, schedulerProvider);
  }

  public static StateBoundariesUtil provideStateBoundariesUtil(Context context,
      SchedulerProvider schedulerProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideStateBoundariesUtil(context, schedulerProvider));
  }
}
