/*
 * Exposes the application's SharedPreferences to the injection graph by passing the Context from
 * its provider to AppModule.providesApplicationPreferences on every get call. The result is
 * null-checked, so a null from the module surfaces as a NullPointerException, and this class
 * caches no preferences object.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesApplicationPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesApplicationPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return providesApplicationPreferences(contextProvider.get());
  }

  public static AppModule_ProvidesApplicationPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesApplicationPreferencesFactory(contextProvider);
  }

  public static SharedPreferences providesApplicationPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesApplicationPreferences(context));
  }
}
