/*
 * Gives out the ContentResolver that DataModule derives from the application Context. It checks
 * that the resolver is non-null and resolves the Context only inside get().
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideContentResolver with a value from each of its providers on every get().
 */
public final class DataModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
  private final Provider<Context> appContextProvider;

  public DataModule_ProvideContentResolverFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  /**
   * Each call asks the Context provider again; this class keeps no resolver between calls.
   */
  @Override
  public ContentResolver get() {
    return provideContentResolver(appContextProvider.get());
  }

  public static DataModule_ProvideContentResolverFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideContentResolverFactory(appContextProvider);
  }

  /**
   * Throws NullPointerException when DataModule.provideContentResolver returns null, so a missing
   * resolver fails at injection rather than at first use.
   */
  public static ContentResolver provideContentResolver(Context appContext) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideContentResolver(appContext));
  }
}
