/*
 * Yields an AssetDbHelper built by DataModule from the application Context. The Context provider
 * is read once per get(), and no instance is kept between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.AssetDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideAssetDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideAssetDbHelperFactory implements Factory<AssetDbHelper> {
  private final Provider<Context> appContextProvider;

  public DataModule_ProvideAssetDbHelperFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  /**
   * Fetches a fresh Context value from the provider each time before delegating to the static
   * method.
   */
  @Override
  public AssetDbHelper get() {
    return provideAssetDbHelper(appContextProvider.get());
  }

  public static DataModule_ProvideAssetDbHelperFactory create(Provider<Context> appContextProvider) {
    return new DataModule_ProvideAssetDbHelperFactory(appContextProvider);
  }

  /**
   * Direct entry point that takes the Context itself; a null from DataModule.provideAssetDbHelper
   * throws NullPointerException.
   */
  public static AssetDbHelper provideAssetDbHelper(Context appContext) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideAssetDbHelper(appContext));
  }
}
