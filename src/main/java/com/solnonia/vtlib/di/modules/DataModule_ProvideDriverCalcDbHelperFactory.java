/*
 * Supplies a DriverCalcDbHelper made by DataModule from the application Context. The Context is
 * looked up lazily in get(), and the result is null-checked.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDriverCalcDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDriverCalcDbHelperFactory implements Factory<DriverCalcDbHelper> {
  private final Provider<Context> appContextProvider;

  public DataModule_ProvideDriverCalcDbHelperFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  /**
   * Delegates to the static method below, so the injected path and the direct path share one null
   * check.
   */
  @Override
  public DriverCalcDbHelper get() {
    return provideDriverCalcDbHelper(appContextProvider.get());
  }

  public static DataModule_ProvideDriverCalcDbHelperFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideDriverCalcDbHelperFactory(appContextProvider);
  }

  /**
   * A null from DataModule.provideDriverCalcDbHelper throws NullPointerException instead of being
   * returned to the caller.
   */
  public static DriverCalcDbHelper provideDriverCalcDbHelper(Context appContext) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverCalcDbHelper(appContext));
  }
}
