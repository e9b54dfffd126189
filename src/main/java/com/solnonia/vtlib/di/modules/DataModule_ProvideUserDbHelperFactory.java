/*
 * Supplies a UserDbHelper on demand by taking the application Context from its provider and
 * passing it to DataModule.provideUserDbHelper, and it rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.UserDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideUserDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideUserDbHelperFactory implements Factory<UserDbHelper> {
  private final Provider<Context> appContextProvider;

  public DataModule_ProvideUserDbHelperFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public UserDbHelper get() {
    // Nothing is cached here, so every call asks the provider for a Context again and runs the
    // module method again.
    return provideUserDbHelper(appContextProvider.get());
  }

  public static DataModule_ProvideUserDbHelperFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideUserDbHelperFactory(appContextProvider);
  }

  public static UserDbHelper provideUserDbHelper(Context appContext) {
    // Throws NullPointerException if the module method returns null, so callers never receive a
    // null helper.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserDbHelper(appContext));
  }
}
