/*
 * Assembles a DvirFormDbHelper from a Context, a DvirAreaDbHelper and a DvirFormMediaDbHelper. On
 * get() it queries each provider and passes the values to DataModule.provideDvirFormDbHelper,
 * whose result must not be null. It takes the same three dependency types as the
 * DvirFormRecordDbHelper factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDvirFormDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDvirFormDbHelperFactory implements Factory<DvirFormDbHelper> {
  private final Provider<Context> appContextProvider;

  /**
   * Supplies the DvirAreaDbHelper given to DataModule as areaDbHelper.
   */
  private final Provider<DvirAreaDbHelper> areaDbHelperProvider;

  /**
   * Supplies the DvirFormMediaDbHelper passed as formMediaDbHelper.
   */
  private final Provider<DvirFormMediaDbHelper> formMediaDbHelperProvider;

  public DataModule_ProvideDvirFormDbHelperFactory(Provider<Context> appContextProvider, Provider<DvirAreaDbHelper> areaDbHelperProvider, Provider<DvirFormMediaDbHelper> formMediaDbHelperProvider) {
    this.appContextProvider = appContextProvider;
    this.areaDbHelperProvider = areaDbHelperProvider;
    this.formMediaDbHelperProvider = formMediaDbHelperProvider;
  }

  @Override
  public DvirFormDbHelper get() {
    // The providers are asked on every call, in argument order, with the Context first.
    return provideDvirFormDbHelper(appContextProvider.get(), areaDbHelperProvider.get(), formMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirFormDbHelperFactory create(Provider<Context> appContextProvider, Provider<DvirAreaDbHelper> areaDbHelperProvider, Provider<DvirFormMediaDbHelper> formMediaDbHelperProvider) {
    // Equivalent to the constructor; it takes the providers in the same positional order.
    return new DataModule_ProvideDvirFormDbHelperFactory(appContextProvider, areaDbHelperProvider, formMediaDbHelperProvider);
  }

  public static DvirFormDbHelper provideDvirFormDbHelper(Context appContext, DvirAreaDbHelper areaDbHelper, DvirFormMediaDbHelper formMediaDbHelper) {
    // Throws NullPointerException when DataModule returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormDbHelper(appContext, areaDbHelper, formMediaDbHelper));
  }
}
