/*
 * Produces a DriverDailyDbHelper from the application Context via DataModule. The Context provider
 * is resolved lazily, and a null result fails.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDriverDailyDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDriverDailyDbHelperFactory implements Factory<DriverDailyDbHelper> {
  /**
   * Stored as given and read only in get().
   */
  private final Provider<Context> appContextProvider;

  public DataModule_ProvideDriverDailyDbHelperFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  /**
   * Fetches the Context anew on every call; this factory holds no helper instance.
   */
  @Override
  public DriverDailyDbHelper get() {
    return provideDriverDailyDbHelper(appContextProvider.get());
  }

  public static DataModule_ProvideDriverDailyDbHelperFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideDriverDailyDbHelperFactory(appContextProvider);
  }

  /**
   * Throws NullPointerException when DataModule.provideDriverDailyDbHelper returns null. This
   * check is shared by get() and by direct callers.
   */
  public static DriverDailyDbHelper provideDriverDailyDbHelper(Context appContext) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDbHelper(appContext));
  }
}
