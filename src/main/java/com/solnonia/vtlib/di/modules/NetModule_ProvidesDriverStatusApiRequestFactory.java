/*
 * Supplies DriverStatusApiRequest objects. get() resolves four Providers (context, OkHttpHelper,
 * Gson and the dispatcher provider) and hands them to NetModule.providesDriverStatusApiRequest.
 * The static create method constructs the factory from Providers. The static
 * providesDriverStatusApiRequest lets callers invoke the module method with ready objects and
 * still get the non-null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverStatusApiRequestFactory implements Factory<DriverStatusApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDriverStatusApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DriverStatusApiRequest get() {
    // Resolution follows argument order: context, OkHttpHelper, Gson, dispatcher. NetModule is
    // called once per get(), with no caching in this class.
    return providesDriverStatusApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDriverStatusApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverStatusApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static DriverStatusApiRequest providesDriverStatusApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // checkNotNullFromProvides turns a null module result into a NullPointerException, so callers
    // can rely on a non-null DriverStatusApiRequest.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverStatusApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}
