/*
 * Supplies ParserUtils by reading a Context, an OkHttpHelper and a DvirSignatureMediaDbHelper from
 * their providers on each get() and passing them to AppModule.provideParserUtils. The static
 * provideParserUtils applies the non-null check for both the get() path and direct callers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.provideParserUtils with a value from each of its providers on every get().
 */
public final class AppModule_ProvideParserUtilsFactory implements Factory<ParserUtils> {
  private final Provider<Context> appContextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  /**
   * Holds a DvirSignatureMediaDbHelper provider; the field name follows the module parameter, not
   * the type.
   */
  private final Provider<DvirSignatureMediaDbHelper> driverSignatureDbHelperProvider;

  public AppModule_ProvideParserUtilsFactory(Provider<Context> appContextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<DvirSignatureMediaDbHelper> driverSignatureDbHelperProvider) {
    this.appContextProvider = appContextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.driverSignatureDbHelperProvider = driverSignatureDbHelperProvider;
  }

  @Override
  public ParserUtils get() {
    // All three providers resolve on every call, since the factory caches no ParserUtils. Their
    // distinct types let the compiler catch a reordered argument.
    return provideParserUtils(appContextProvider.get(), okHttpHelperProvider.get(), driverSignatureDbHelperProvider.get());
  }

  public static AppModule_ProvideParserUtilsFactory create(Provider<Context> appContextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<DvirSignatureMediaDbHelper> driverSignatureDbHelperProvider) {
    return new AppModule_ProvideParserUtilsFactory(appContextProvider, okHttpHelperProvider, driverSignatureDbHelperProvider);
  }

  public static ParserUtils provideParserUtils(Context appContext, OkHttpHelper okHttpHelper, DvirSignatureMediaDbHelper driverSignatureDbHelper) {
    // A NullPointerException is thrown here when AppModule.provideParserUtils returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.provideParserUtils(appContext, okHttpHelper, driverSignatureDbHelper));
  }
}
