/*
 * Supplies a VbusDataApiRequest by resolving four dependencies (a context, an OkHttpHelper, a Gson
 * and a CoroutineDispatcherProvider) and passing them to NetModule.providesVbusDataApiRequest.
 * Construction only keeps the providers, and get reads them in parameter order on every call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesVbusDataApiRequestFactory implements Factory<VbusDataApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesVbusDataApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public VbusDataApiRequest get() {
    // Each call resolves all four providers again and asks the module for a request, so the result
    // holds whatever the providers return at that moment.
    return providesVbusDataApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  /**
   * Equivalent to the constructor with the same four providers in the same order.
   */
  public static NetModule_ProvidesVbusDataApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesVbusDataApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static VbusDataApiRequest providesVbusDataApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // Rejects a null return from the module with a NullPointerException, so get never hands out
    // null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesVbusDataApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}
