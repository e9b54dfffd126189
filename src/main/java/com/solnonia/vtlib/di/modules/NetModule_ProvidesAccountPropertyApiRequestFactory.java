/*
 * Exposes NetModule.providesAccountPropertyApiRequest as a Dagger Factory over four Providers:
 * context, HTTP helper, Gson and dispatcher. Each get() resolves them and calls the static method,
 * which delegates to NetModule and rejects null. No result is stored between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesAccountPropertyApiRequestFactory implements Factory<AccountPropertyApiRequest> {
  /**
   * The Providers are kept and asked anew on every get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesAccountPropertyApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AccountPropertyApiRequest get() {
    // The argument order must match the static method's parameters. Java evaluates the arguments
    // left to right, so a throwing Provider stops the later ones.
    return providesAccountPropertyApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesAccountPropertyApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Creates a separate factory each time, holding only the given Providers.
    return new NetModule_ProvidesAccountPropertyApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static AccountPropertyApiRequest providesAccountPropertyApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // checkNotNullFromProvides throws a NullPointerException when NetModule yields null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesAccountPropertyApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}
