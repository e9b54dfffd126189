/*
 * Supplies a DvirSignatureMediaDbHelper by resolving the Context provider and forwarding it to
 * DataModule.provideDvirSignatureMediaDbHelper. A null result is rejected.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides DvirSignatureMediaDbHelper.
 */
public final class DataModule_ProvideDvirSignatureMediaDbHelperFactory implements
    Factory<DvirSignatureMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirSignatureMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirSignatureMediaDbHelper get() {
    // Each call resolves the Context again and returns whatever DataModule produces, with no
    // caching in this factory.
    return provideDvirSignatureMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirSignatureMediaDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirSignatureMediaDbHelperFactory(contextProvider);
  }

  public static DvirSignatureMediaDbHelper provideDvirSignatureMediaDbHelper(Context context) {
    // checkNotNullFromProvides turns a null from DataModule into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirSignatureMediaDbHelper(context));
  }
}
