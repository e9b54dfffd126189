/*
 * Supplies a DvirPointDbHelper from a Context and a DvirPointMediaDbHelper. get() resolves both
 * providers and calls DataModule.provideDvirPointDbHelper, and the result is checked for null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides DvirPointDbHelper.
 */
public final class DataModule_ProvideDvirPointDbHelperFactory implements
    Factory<DvirPointDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

  public DataModule_ProvideDvirPointDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
  }

  @Override
  public DvirPointDbHelper get() {
    // The media helper comes from its own provider on every call, so this factory never builds one
    // itself.
    return provideDvirPointDbHelper(contextProvider.get(),dvirPointMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirPointDbHelperFactory create(Provider<Context> contextProvider, Provider<DvirPointMediaDbHelper> dvirPointMediaDbProviderHelper) {
    return new DataModule_ProvideDvirPointDbHelperFactory(contextProvider, dvirPointMediaDbProviderHelper);
  }

  public static DvirPointDbHelper provideDvirPointDbHelper(Context context, DvirPointMediaDbHelper mediaDbHelper) {
    // Throws a NullPointerException if DataModule returns null, rather than returning an unusable
    // helper.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirPointDbHelper(context,mediaDbHelper));
  }
}
