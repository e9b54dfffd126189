/*
 * Supplies a LoggedInUserDbHelper by passing a Context from contextProvider to
 * DataModule.provideLoggedInUserDbHelper and rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideLoggedInUserDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideLoggedInUserDbHelperFactory implements Factory<LoggedInUserDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideLoggedInUserDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LoggedInUserDbHelper get() {
    // The Context is requested and the module is called anew on each get().
    return provideLoggedInUserDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideLoggedInUserDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideLoggedInUserDbHelperFactory(contextProvider);
  }

  /**
   * Usable without a factory instance when a Context is already at hand.
   */
  public static LoggedInUserDbHelper provideLoggedInUserDbHelper(Context context) {
    // Throws NullPointerException if DataModule returns null, so get() never returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideLoggedInUserDbHelper(context));
  }
}
