/*
 * Supplies DvirFormHistoryApiRequest objects from context, OkHttpHelper, Gson and dispatcher
 * provider, passed in that order to NetModule.providesDvirFormHistoryApiRequest. It needs the same
 * four dependencies as the driver status factory and none of the database helpers or ParserUtils.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDvirFormHistoryApiRequestFactory implements Factory<DvirFormHistoryApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDvirFormHistoryApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DvirFormHistoryApiRequest get() {
    // Resolves the four Providers in argument order on each call. NetModule is called every time,
    // and nothing is stored between calls.
    return providesDvirFormHistoryApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDvirFormHistoryApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDvirFormHistoryApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static DvirFormHistoryApiRequest providesDvirFormHistoryApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // Throws a NullPointerException when NetModule returns null, so injection never yields a null
    // history request.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDvirFormHistoryApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}
