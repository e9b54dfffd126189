/*
 * Supplies a JobSiteDbHelper by passing a Context from its provider to
 * DataModule.provideJobSiteDbHelper and rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideJobSiteDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideJobSiteDbHelperFactory implements Factory<JobSiteDbHelper> {
  private final Provider<Context> appContextProvider;

  public DataModule_ProvideJobSiteDbHelperFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public JobSiteDbHelper get() {
    // Nothing is cached here; every get() repeats the provider lookup and the module call.
    return provideJobSiteDbHelper(appContextProvider.get());
  }

  public static DataModule_ProvideJobSiteDbHelperFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideJobSiteDbHelperFactory(appContextProvider);
  }

  /**
   * Can be called without a factory instance.
   */
  public static JobSiteDbHelper provideJobSiteDbHelper(Context appContext) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideJobSiteDbHelper(appContext));
  }
}
