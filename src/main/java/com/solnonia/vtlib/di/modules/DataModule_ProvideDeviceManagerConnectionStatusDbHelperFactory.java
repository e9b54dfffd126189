/*
 * Creates a DeviceManagerConnectionStatusDbHelper from the application Context through DataModule.
 * The Context provider is read only when get() runs, and null is never handed out.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDeviceManagerConnectionStatusDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory implements Factory<DeviceManagerConnectionStatusDbHelper> {
  private final Provider<Context> appContextProvider;

  /**
   * Only stores the provider; nothing is resolved until get().
   */
  public DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  /**
   * No instance is remembered, so repeated calls delegate to DataModule each time.
   */
  @Override
  public DeviceManagerConnectionStatusDbHelper get() {
    return provideDeviceManagerConnectionStatusDbHelper(appContextProvider.get());
  }

  public static DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory(appContextProvider);
  }

  /**
   * Usable without a provider when a Context is already at hand. A null result from
   * DataModule.provideDeviceManagerConnectionStatusDbHelper becomes a NullPointerException.
   */
  public static DeviceManagerConnectionStatusDbHelper provideDeviceManagerConnectionStatusDbHelper(Context appContext) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDeviceManagerConnectionStatusDbHelper(appContext));
  }
}
