/*
 * Produces the OkHttpClient from NetModule.provideOkHttpClient. It passes the module the
 * application Context and a map of interceptors keyed by Class, and both are fetched from
 * providers on each get().
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import java.util.Map;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls NetModule.provideOkHttpClient with a value from each of its providers on every get().
 */
public final class NetModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Context> appContextProvider;

  /**
   * The keys of this map are Class objects, so it holds at most one Interceptor per key. Its
   * contents are decided by whatever supplies this provider.
   */
  private final Provider<Map<Class<?>, Interceptor>> interceptorsProvider;

  public NetModule_ProvideOkHttpClientFactory(Provider<Context> appContextProvider, Provider<Map<Class<?>, Interceptor>> interceptorsProvider) {
    this.appContextProvider = appContextProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public OkHttpClient get() {
    // The Context is resolved before the interceptor map, and each call builds the client again
    // through the module.
    return provideOkHttpClient(appContextProvider.get(), interceptorsProvider.get());
  }

  public static NetModule_ProvideOkHttpClientFactory create(Provider<Context> appContextProvider, Provider<Map<Class<?>, Interceptor>> interceptorsProvider) {
    return new NetModule_ProvideOkHttpClientFactory(appContextProvider, interceptorsProvider);
  }

  public static OkHttpClient provideOkHttpClient(Context appContext, Map<Class<?>, Interceptor> interceptors) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(NetModule.provideOkHttpClient(appContext, interceptors));
  }
}
