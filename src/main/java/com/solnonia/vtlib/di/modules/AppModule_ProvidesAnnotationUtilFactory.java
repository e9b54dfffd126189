/*
 * Provides an AnnotationUtil built from a Context, an AccountPropertyUtil and VtDevicePreferences
 * through AppModule.providesAnnotationUtil. get resolves the three providers in that order on
 * every call and passes them to the static method. That method forwards them to the module and
 * throws a NullPointerException if the module returns null. Nothing is cached in this class, so
 * each get call asks the module again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAnnotationUtilFactory implements Factory<AnnotationUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  public AppModule_ProvidesAnnotationUtilFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider) {
    this.contextProvider = contextProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
  }

  @Override
  public AnnotationUtil get() {
    return providesAnnotationUtil(contextProvider.get(), accountPropertyUtilProvider.get(), devicePreferencesProvider.get());
  }

  /**
   * Accepts the providers without resolving them, so wiring this factory requests none of its
   * dependencies.
   */
  public static AppModule_ProvidesAnnotationUtilFactory create(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider) {
    return new AppModule_ProvidesAnnotationUtilFactory(contextProvider, accountPropertyUtilProvider, devicePreferencesProvider);
  }

  public static AnnotationUtil providesAnnotationUtil(Context context,
      AccountPropertyUtil accountPropertyUtil, VtDevicePreferences devicePreferences) {
    // No argument is checked for null here, only the module's return value.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAnnotationUtil(context, accountPropertyUtil, devicePreferences));
  }
}
