/*
 * Supplies a DvirFormMediaDbHelper by passing a Context from its provider to
 * DataModule.provideDvirFormMediaDbHelper, with a null check on the result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDvirFormMediaDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDvirFormMediaDbHelperFactory implements Factory<DvirFormMediaDbHelper> {
  private final Provider<Context> appContextProvider;

  public DataModule_ProvideDvirFormMediaDbHelperFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DvirFormMediaDbHelper get() {
    // A new DataModule call happens on every get(); this class keeps nothing between calls.
    return provideDvirFormMediaDbHelper(appContextProvider.get());
  }

  public static DataModule_ProvideDvirFormMediaDbHelperFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideDvirFormMediaDbHelperFactory(appContextProvider);
  }

  /**
   * Callable directly when a Context is already available, without a factory instance.
   */
  public static DvirFormMediaDbHelper provideDvirFormMediaDbHelper(Context appContext) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormMediaDbHelper(appContext));
  }
}
