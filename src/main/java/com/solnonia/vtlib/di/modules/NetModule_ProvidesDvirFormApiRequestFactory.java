/*
 * Supplies DvirFormApiRequest objects. It takes context, OkHttpHelper, Gson,
 * DvirPointMediaDbHelper, ParserUtils and dispatcher provider from their Providers and forwards
 * them to NetModule.providesDvirFormApiRequest. It shares Gson, ParserUtils and the dispatcher
 * with the DVIR factory but uses the form-point media helper instead of the failed-sync helper.
 * ParserUtils also sits before the dispatcher here, as in the daily-document factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDvirFormApiRequestFactory implements Factory<DvirFormApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Constructor and create take the same six Providers in the same order, and the fields hold them
   * unchanged for later get() calls.
   */
  public NetModule_ProvidesDvirFormApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DvirFormApiRequest get() {
    // Each call resolves all six Providers anew. Any reuse of dependencies comes from how those
    // Providers are bound, not from this class.
    return providesDvirFormApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dvirPointMediaDbHelperProvider.get(), parserUtilsProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDvirFormApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDvirFormApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dvirPointMediaDbHelperProvider, parserUtilsProvider, dispatcherProvider);
  }

  public static DvirFormApiRequest providesDvirFormApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, DvirPointMediaDbHelper dvirPointMediaDbHelper,
      ParserUtils parserUtils, CoroutineDispatcherProvider dispatcher) {
    // Rejects a null module result with a NullPointerException before it can reach the caller.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDvirFormApiRequest(context, okHttpHelper, gson, dvirPointMediaDbHelper, parserUtils, dispatcher));
  }
}
