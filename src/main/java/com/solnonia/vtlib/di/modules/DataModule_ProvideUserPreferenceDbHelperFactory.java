/*
 * Supplies a UserPreferenceDbHelper on demand: get() takes the application Context from its
 * provider and passes it to DataModule.provideUserPreferenceDbHelper, and it fails at once if that
 * returns null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideUserPreferenceDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideUserPreferenceDbHelperFactory implements Factory<UserPreferenceDbHelper> {
  private final Provider<Context> appContextProvider;

  public DataModule_ProvideUserPreferenceDbHelperFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public UserPreferenceDbHelper get() {
    // Each call repeats both steps, so this factory itself never reuses a helper instance between
    // calls.
    return provideUserPreferenceDbHelper(appContextProvider.get());
  }

  public static DataModule_ProvideUserPreferenceDbHelperFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideUserPreferenceDbHelperFactory(appContextProvider);
  }

  public static UserPreferenceDbHelper provideUserPreferenceDbHelper(Context appContext) {
    // Because the method is static, a caller that already holds a Context can skip the provider; a
    // null from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserPreferenceDbHelper(appContext));
  }
}
