/*
 * Produces an IntegrationPointsPublisher from a Context, an EquipmentUtil and VtDevicePreferences
 * via AppModule.providesIntegrationPointsPublisher. Providers are stored at construction and read
 * in declaration order on each get(). The static method forwards the values and rejects a null
 * return.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesIntegrationPointsPublisher with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesIntegrationPointsPublisherFactory implements Factory<IntegrationPointsPublisher> {
  private final Provider<Context> contextProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * Providers are not checked here. A null provider surfaces only as a NullPointerException when
   * get() runs.
   */
  public AppModule_ProvidesIntegrationPointsPublisherFactory(Provider<Context> contextProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<VtDevicePreferences> devicePrefsProvider) {
    this.contextProvider = contextProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.devicePrefsProvider = devicePrefsProvider;
  }

  @Override
  public IntegrationPointsPublisher get() {
    // Context is asked first, then EquipmentUtil, then VtDevicePreferences, and all three are
    // asked again on the next call.
    return providesIntegrationPointsPublisher(contextProvider.get(), equipmentUtilProvider.get(), devicePrefsProvider.get());
  }

  public static AppModule_ProvidesIntegrationPointsPublisherFactory create(Provider<Context> contextProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<VtDevicePreferences> devicePrefsProvider) {
    return new AppModule_ProvidesIntegrationPointsPublisherFactory(contextProvider, equipmentUtilProvider, devicePrefsProvider);
  }

  public static IntegrationPointsPublisher providesIntegrationPointsPublisher(Context context, EquipmentUtil equipmentUtil, VtDevicePreferences devicePrefs) {
    // The three parameter types differ, so passing them out of order fails to compile rather than
    // mixing values. A null from AppModule throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.providesIntegrationPointsPublisher(context, equipmentUtil, devicePrefs));
  }
}
