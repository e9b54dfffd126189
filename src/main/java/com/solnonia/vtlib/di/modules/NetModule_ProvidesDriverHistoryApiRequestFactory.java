/*
 * Supplies DriverHistoryApiRequest objects for injection. Each get() resolves five Providers
 * (context, OkHttpHelper, Gson, AssetDbHelper and the coroutine dispatcher provider) and forwards
 * them to NetModule.providesDriverHistoryApiRequest. The static create method wraps existing
 * Providers in a new factory. The static providesDriverHistoryApiRequest runs the same module call
 * with plain objects and adds a non-null check. The Provider fields are final and are the only
 * state.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Differs from the daily-document factory by taking an AssetDbHelper instead of a media DAO and
 * ParserUtils.
 */
public final class NetModule_ProvidesDriverHistoryApiRequestFactory implements Factory<DriverHistoryApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDriverHistoryApiRequestFactory(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DriverHistoryApiRequest get() {
    // A fresh get() is made on every Provider for each call. Scoping or reuse of the dependencies
    // is therefore up to those Providers.
    return providesDriverHistoryApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), assetDbHelperProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDriverHistoryApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDriverHistoryApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, assetDbHelperProvider, dispatcherProvider);
  }

  public static DriverHistoryApiRequest providesDriverHistoryApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, AssetDbHelper assetDbHelper,
      CoroutineDispatcherProvider dispatcher) {
    // Rejects a null from NetModule with a NullPointerException, so injection fails at this point
    // instead of passing null on.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverHistoryApiRequest(context, okHttpHelper, gson, assetDbHelper, dispatcher));
  }
}
