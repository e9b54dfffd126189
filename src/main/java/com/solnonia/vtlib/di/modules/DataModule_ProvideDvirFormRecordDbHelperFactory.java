/*
 * Produces a DvirFormRecordDbHelper from a Context, a DvirAreaDbHelper and a
 * DvirFormMediaDbHelper, each read from its provider on get() and forwarded to
 * DataModule.provideDvirFormRecordDbHelper. The result is null-checked, so a null from the module
 * fails here instead of later inside a caller.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDvirFormRecordDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDvirFormRecordDbHelperFactory implements Factory<DvirFormRecordDbHelper> {
  private final Provider<Context> appContextProvider;

  /**
   * Supplies the DvirAreaDbHelper passed on as areaDbHelper.
   */
  private final Provider<DvirAreaDbHelper> areaDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> formMediaDbHelperProvider;

  /**
   * Only stores the providers; no dependency is created until get().
   */
  public DataModule_ProvideDvirFormRecordDbHelperFactory(Provider<Context> appContextProvider, Provider<DvirAreaDbHelper> areaDbHelperProvider, Provider<DvirFormMediaDbHelper> formMediaDbHelperProvider) {
    this.appContextProvider = appContextProvider;
    this.areaDbHelperProvider = areaDbHelperProvider;
    this.formMediaDbHelperProvider = formMediaDbHelperProvider;
  }

  @Override
  public DvirFormRecordDbHelper get() {
    // Arguments are evaluated left to right, so the Context is fetched first, and a failure there
    // stops the other two providers from being called.
    return provideDvirFormRecordDbHelper(appContextProvider.get(), areaDbHelperProvider.get(), formMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirFormRecordDbHelperFactory create(Provider<Context> appContextProvider, Provider<DvirAreaDbHelper> areaDbHelperProvider, Provider<DvirFormMediaDbHelper> formMediaDbHelperProvider) {
    return new DataModule_ProvideDvirFormRecordDbHelperFactory(appContextProvider, areaDbHelperProvider, formMediaDbHelperProvider);
  }

  public static DvirFormRecordDbHelper provideDvirFormRecordDbHelper(Context appContext, DvirAreaDbHelper areaDbHelper, DvirFormMediaDbHelper formMediaDbHelper) {
    // Throws NullPointerException on a null module result.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormRecordDbHelper(appContext, areaDbHelper, formMediaDbHelper));
  }
}
