/*
 * Supplies a DvirPointMediaDbHelper by resolving the Context provider and passing the value to
 * DataModule.provideDvirPointMediaDbHelper. A null result from DataModule is rejected.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides DvirPointMediaDbHelper.
 */
public final class DataModule_ProvideDvirPointMediaDbHelperFactory implements
    Factory<DvirPointMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirPointMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirPointMediaDbHelper get() {
    // The Context is fetched on each call; nothing is cached here.
    return provideDvirPointMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirPointMediaDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirPointMediaDbHelperFactory(contextProvider);
  }

  public static DvirPointMediaDbHelper provideDvirPointMediaDbHelper(Context context) {
    // A null from DataModule raises a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirPointMediaDbHelper(context));
  }
}
