/*
 * Builds a DvirAreaDbHelper from a Context and a DvirPointDbHelper, each taken from its provider
 * on every get(). Both are passed through DataModule.provideDvirAreaDbHelper, and the result is
 * checked for null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDvirAreaDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDvirAreaDbHelperFactory implements Factory<DvirAreaDbHelper> {
  private final Provider<Context> appContextProvider;

  /**
   * Supplies the DvirPointDbHelper that DataModule receives as mPointDbHelper.
   */
  private final Provider<DvirPointDbHelper> mPointDbHelperProvider;

  /**
   * Only stores the two providers; nothing is built here.
   */
  public DataModule_ProvideDvirAreaDbHelperFactory(Provider<Context> appContextProvider, Provider<DvirPointDbHelper> mPointDbHelperProvider) {
    this.appContextProvider = appContextProvider;
    this.mPointDbHelperProvider = mPointDbHelperProvider;
  }

  @Override
  public DvirAreaDbHelper get() {
    // The Context provider is queried before the DvirPointDbHelper provider, because Java
    // evaluates arguments left to right.
    return provideDvirAreaDbHelper(appContextProvider.get(), mPointDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirAreaDbHelperFactory create(Provider<Context> appContextProvider, Provider<DvirPointDbHelper> mPointDbHelperProvider) {
    return new DataModule_ProvideDvirAreaDbHelperFactory(appContextProvider, mPointDbHelperProvider);
  }

  public static DvirAreaDbHelper provideDvirAreaDbHelper(Context appContext, DvirPointDbHelper mPointDbHelper) {
    // A null result throws NullPointerException rather than being returned.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirAreaDbHelper(appContext, mPointDbHelper));
  }
}
