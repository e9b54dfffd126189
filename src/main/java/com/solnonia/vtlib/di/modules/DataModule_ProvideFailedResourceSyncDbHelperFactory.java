/*
 * Supplies a FailedResourceSyncDbHelper by giving a Context from its provider to
 * DataModule.provideFailedResourceSyncDbHelper and checking the result for null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideFailedResourceSyncDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideFailedResourceSyncDbHelperFactory implements Factory<FailedResourceSyncDbHelper> {
  private final Provider<Context> appContextProvider;

  public DataModule_ProvideFailedResourceSyncDbHelperFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public FailedResourceSyncDbHelper get() {
    // The Context is taken from the provider on every call, and DataModule is called again each
    // time.
    return provideFailedResourceSyncDbHelper(appContextProvider.get());
  }

  public static DataModule_ProvideFailedResourceSyncDbHelperFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideFailedResourceSyncDbHelperFactory(appContextProvider);
  }

  public static FailedResourceSyncDbHelper provideFailedResourceSyncDbHelper(Context appContext) {
    // A null from DataModule becomes a NullPointerException here, so callers can rely on a
    // non-null helper.
    return Preconditions.checkNotNullFromProvides(DataModule.provideFailedResourceSyncDbHelper(appContext));
  }
}
