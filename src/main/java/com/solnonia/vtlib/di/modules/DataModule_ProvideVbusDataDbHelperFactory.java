/*
 * Supplies a VbusDataDbHelper to Dagger: get() pulls a Context from its provider and passes it to
 * DataModule.provideVbusDataDbHelper, and Preconditions.checkNotNullFromProvides throws instead of
 * returning a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideVbusDataDbHelperFactory implements Factory<VbusDataDbHelper> {
  /**
   * The Context is resolved only when get() runs, not when the factory is constructed.
   */
  private final Provider<Context> contextProvider;

  public DataModule_ProvideVbusDataDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VbusDataDbHelper get() {
    return provideVbusDataDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideVbusDataDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideVbusDataDbHelperFactory(contextProvider);
  }

  public static VbusDataDbHelper provideVbusDataDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideVbusDataDbHelper(context));
  }
}
