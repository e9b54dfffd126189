/*
 * Bridges NetModule.providesAssetStatusApiRequest to the Dagger Factory interface using four
 * Providers: context, HTTP helper, Gson and dispatcher. Each get() resolves them and passes them
 * through the static method, which calls NetModule and rejects null. Results are not cached, so
 * each call reaches NetModule.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesAssetStatusApiRequestFactory implements Factory<AssetStatusApiRequest> {
  /**
   * Holding Providers defers resolution of every dependency to get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesAssetStatusApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AssetStatusApiRequest get() {
    // The arguments are resolved left to right in the static method's order. If an earlier
    // Provider throws, the later ones are never asked.
    return providesAssetStatusApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesAssetStatusApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Returns a new factory per call, wrapping the supplied Providers.
    return new NetModule_ProvidesAssetStatusApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static AssetStatusApiRequest providesAssetStatusApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // checkNotNullFromProvides turns a null from NetModule into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.providesAssetStatusApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}
