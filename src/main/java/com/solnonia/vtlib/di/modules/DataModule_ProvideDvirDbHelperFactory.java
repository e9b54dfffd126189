/*
 * Produces a DvirDbHelper by combining a Context, a DvirFormDbHelper, a DvirSignatureMediaDbHelper
 * and an AccountGeneral, each pulled from its provider when get() runs. The static
 * provideDvirDbHelper forwards them in that order to DataModule.provideDvirDbHelper and rejects a
 * null result. Neither get() nor direct callers of the static method ever receive null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDvirDbHelper with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDvirDbHelperFactory implements Factory<DvirDbHelper> {
  private final Provider<Context> appContextProvider;

  /**
   * Supplies the DvirFormDbHelper handed to DataModule as formHelper.
   */
  private final Provider<DvirFormDbHelper> formHelperProvider;

  /**
   * Supplies the DvirSignatureMediaDbHelper passed as signatureMediaHelper.
   */
  private final Provider<DvirSignatureMediaDbHelper> signatureMediaHelperProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  /**
   * Keeps the four providers for later; none is called here.
   */
  public DataModule_ProvideDvirDbHelperFactory(Provider<Context> appContextProvider, Provider<DvirFormDbHelper> formHelperProvider, Provider<DvirSignatureMediaDbHelper> signatureMediaHelperProvider, Provider<AccountGeneral> accountGeneralProvider) {
    this.appContextProvider = appContextProvider;
    this.formHelperProvider = formHelperProvider;
    this.signatureMediaHelperProvider = signatureMediaHelperProvider;
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public DvirDbHelper get() {
    // Each get() asks all four providers again, left to right, and makes a fresh DataModule call;
    // this class caches nothing.
    return provideDvirDbHelper(appContextProvider.get(), formHelperProvider.get(), signatureMediaHelperProvider.get(), accountGeneralProvider.get());
  }

  public static DataModule_ProvideDvirDbHelperFactory create(Provider<Context> appContextProvider, Provider<DvirFormDbHelper> formHelperProvider, Provider<DvirSignatureMediaDbHelper> signatureMediaHelperProvider, Provider<AccountGeneral> accountGeneralProvider) {
    return new DataModule_ProvideDvirDbHelperFactory(appContextProvider, formHelperProvider, signatureMediaHelperProvider, accountGeneralProvider);
  }

  public static DvirDbHelper provideDvirDbHelper(Context appContext, DvirFormDbHelper formHelper, DvirSignatureMediaDbHelper signatureMediaHelper, AccountGeneral accountGeneral) {
    // checkNotNullFromProvides turns a null from DataModule into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirDbHelper(appContext, formHelper, signatureMediaHelper, accountGeneral));
  }
}
