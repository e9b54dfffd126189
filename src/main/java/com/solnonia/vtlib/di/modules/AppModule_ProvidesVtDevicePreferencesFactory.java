/*
 * Supplies VtDevicePreferences by resolving a Context and a SharedPreferences on each get() and
 * passing both to AppModule.providesVtDevicePreferences. The static method builds the same object
 * for callers that already hold both values.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesVtDevicePreferencesFactory implements Factory<VtDevicePreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  public AppModule_ProvidesVtDevicePreferencesFactory(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public VtDevicePreferences get() {
    // Context is fetched before SharedPreferences. If either provider throws, no preferences
    // object is built.
    return providesVtDevicePreferences(contextProvider.get(), sharedPrefsProvider.get());
  }

  public static AppModule_ProvidesVtDevicePreferencesFactory create(
      Provider<Context> contextProvider, Provider<SharedPreferences> sharedPrefsProvider) {
    return new AppModule_ProvidesVtDevicePreferencesFactory(contextProvider, sharedPrefsProvider);
  }

  public static VtDevicePreferences providesVtDevicePreferences(Context context,
      SharedPreferences sharedPrefs) {
    // checkNotNullFromProvides throws if the module method returns null, so a missing
    // VtDevicePreferences fails at this point.
    return Preconditions.checkNotNullFromProvides(AppModule.providesVtDevicePreferences(context, sharedPrefs));
  }
}
