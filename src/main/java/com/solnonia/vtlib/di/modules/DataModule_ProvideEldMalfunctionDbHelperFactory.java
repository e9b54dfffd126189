/*
 * Supplies an EldMalfunctionDbHelper by resolving the Context provider and passing it to
 * DataModule.provideEldMalfunctionDbHelper. A null result is rejected with an exception.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides db control for ELD malfunction.
 */
public final class DataModule_ProvideEldMalfunctionDbHelperFactory
    implements Factory<EldMalfunctionDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideEldMalfunctionDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EldMalfunctionDbHelper get() {
    // Nothing is cached here; each call forwards a freshly resolved Context to DataModule.
    return provideEldMalfunctionDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideEldMalfunctionDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideEldMalfunctionDbHelperFactory(contextProvider);
  }

  public static EldMalfunctionDbHelper provideEldMalfunctionDbHelper(Context context) {
    // checkNotNullFromProvides raises a NullPointerException if DataModule returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideEldMalfunctionDbHelper(context));
  }
}
