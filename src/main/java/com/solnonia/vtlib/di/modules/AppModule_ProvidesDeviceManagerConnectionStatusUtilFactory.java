/*
 * Supplies a DeviceManagerConnectionStatusUtil built by
 * AppModule.providesDeviceManagerConnectionStatusUtil from a single
 * DeviceManagerConnectionStatusDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory implements Factory<DeviceManagerConnectionStatusUtil> {
  private final Provider<DeviceManagerConnectionStatusDbHelper> dbHelperProvider;

  public AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory(
      Provider<DeviceManagerConnectionStatusDbHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  // Resolves the helper provider and calls the module method again on every call. Nothing here
  // caches the resulting util.
  @Override
  public DeviceManagerConnectionStatusUtil get() {
    return providesDeviceManagerConnectionStatusUtil(dbHelperProvider.get());
  }

  public static AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory create(
      Provider<DeviceManagerConnectionStatusDbHelper> dbHelperProvider) {
    return new AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory(dbHelperProvider);
  }

  // Throws a NullPointerException if the module method returns null, instead of handing null to
  // the caller.
  public static DeviceManagerConnectionStatusUtil providesDeviceManagerConnectionStatusUtil(
      DeviceManagerConnectionStatusDbHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDeviceManagerConnectionStatusUtil(dbHelper));
  }
}
