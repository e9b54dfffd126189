/*
 * Produces the ActivityInitializerFactory that the graph injects, combining a Context,
 * VtDevicePreferences and an IntegrationPointsPublisher. Construction and create store only the
 * three providers, so dependency lookup is deferred until get. Each get call resolves all three
 * afresh and passes them through the static method to
 * AppModule.providesActivityInitializerFactory. A null return from the module is turned into a
 * NullPointerException, so consumers receive a non-null value.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesActivityInitializerFactoryFactory implements Factory<ActivityInitializerFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  public AppModule_ProvidesActivityInitializerFactoryFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider) {
    this.contextProvider = contextProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
  }

  @Override
  public ActivityInitializerFactory get() {
    // The three providers are called left to right, so an exception while resolving the Context
    // stops the call before the preferences and publisher are requested.
    return providesActivityInitializerFactory(contextProvider.get(), devicePreferencesProvider.get(), integrationPointsPublisherProvider.get());
  }

  public static AppModule_ProvidesActivityInitializerFactoryFactory create(
      Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider) {
    return new AppModule_ProvidesActivityInitializerFactoryFactory(contextProvider, devicePreferencesProvider, integrationPointsPublisherProvider);
  }

  /**
   * Usable without providers when the caller already has all three values, and the same null check
   * on the result applies.
   */
  public static ActivityInitializerFactory providesActivityInitializerFactory(Context context,
      VtDevicePreferences devicePreferences,
      IntegrationPointsPublisher integrationPointsPublisher) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesActivityInitializerFactory(context, devicePreferences, integrationPointsPublisher));
  }
}
