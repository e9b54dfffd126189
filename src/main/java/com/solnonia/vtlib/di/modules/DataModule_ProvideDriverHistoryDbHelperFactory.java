/*
 * Supplies a DriverHistoryDbHelper to the dependency graph by asking appContextProvider for a
 * Context and handing it to DataModule.provideDriverHistoryDbHelper, with a null check on the
 * result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDriverHistoryDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDriverHistoryDbHelperFactory implements Factory<DriverHistoryDbHelper> {
  private final Provider<Context> appContextProvider;

  public DataModule_ProvideDriverHistoryDbHelperFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DriverHistoryDbHelper get() {
    // The Context is fetched again on each call, so DataModule receives whatever the Context
    // provider yields at that moment.
    return provideDriverHistoryDbHelper(appContextProvider.get());
  }

  public static DataModule_ProvideDriverHistoryDbHelperFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideDriverHistoryDbHelperFactory(appContextProvider);
  }

  /**
   * Can be called without a factory instance when a Context is already at hand.
   */
  public static DriverHistoryDbHelper provideDriverHistoryDbHelper(Context appContext) {
    // checkNotNullFromProvides throws NullPointerException if DataModule returns null, so get()
    // never hands out null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverHistoryDbHelper(appContext));
  }
}
