/*
 * Produces an AccountPropertyDbHelper from the application Context. The Context lookup is deferred
 * until get(), and a null result from DataModule is rejected.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideAccountPropertyDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideAccountPropertyDbHelperFactory implements Factory<AccountPropertyDbHelper> {
  /**
   * Only read inside get(); the constructor and create() store it without calling it.
   */
  private final Provider<Context> appContextProvider;

  public DataModule_ProvideAccountPropertyDbHelperFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AccountPropertyDbHelper get() {
    return provideAccountPropertyDbHelper(appContextProvider.get());
  }

  public static DataModule_ProvideAccountPropertyDbHelperFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideAccountPropertyDbHelperFactory(appContextProvider);
  }

  /**
   * Callable directly with a Context. It throws NullPointerException instead of returning null
   * when DataModule.provideAccountPropertyDbHelper yields null.
   */
  public static AccountPropertyDbHelper provideAccountPropertyDbHelper(Context appContext) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideAccountPropertyDbHelper(appContext));
  }
}
