/*
 * Supplies a DvirFormTemplateDbHelper that is built from a Context, a DvirAreaDbHelper and a
 * DvirFormMediaDbHelper. get() resolves the three providers and forwards their values to
 * DataModule.provideDvirFormTemplateDbHelper. The static methods build the factory or perform the
 * same call directly. A null result from DataModule is rejected with an exception.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides DvirFormTemplate db control with the help of DvirAreaDbHelper & DvirFormMediaDbHelper.
 */
public final class DataModule_ProvideDvirFormTemplateDbHelperFactory
    implements Factory<DvirFormTemplateDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  public DataModule_ProvideDvirFormTemplateDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
  }

  @Override
  public DvirFormTemplateDbHelper get() {
    // The two helper dependencies are fetched from their own providers on each call, so their
    // scoping decides whether this helper shares them with other objects in the graph.
    return provideDvirFormTemplateDbHelper(contextProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirFormTemplateDbHelperFactory create(
      Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    return new DataModule_ProvideDvirFormTemplateDbHelperFactory(contextProvider,
            dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
  }

  public static DvirFormTemplateDbHelper provideDvirFormTemplateDbHelper(Context context, DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper
  ) {
    // Rejecting a null here keeps a helper that DataModule failed to build from reaching the
    // objects that inject it.
    return Preconditions.checkNotNullFromProvides(
        DataModule.provideDvirFormTemplateDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper));
  }
}
