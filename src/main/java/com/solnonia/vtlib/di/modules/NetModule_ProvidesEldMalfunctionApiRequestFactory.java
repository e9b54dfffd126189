/*
 * Supplies an EldMalfunctionApiRequest to Dagger by pulling six dependencies from their providers
 * and handing them to NetModule.providesEldMalfunctionApiRequest. The providers are only stored at
 * construction, either directly or through create, and are read when get is called. Each get
 * therefore resolves the context, HTTP helper, Gson, asset database helper, asset sync and
 * dispatcher provider afresh. get delegates to the static providesEldMalfunctionApiRequest, which
 * performs the module call and the null check and can also be called with ready instances instead
 * of providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.AssetSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesEldMalfunctionApiRequestFactory implements Factory<EldMalfunctionApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<AssetSync> assetSyncProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesEldMalfunctionApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<AssetDbHelper> assetDbHelperProvider, Provider<AssetSync> assetSyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.assetSyncProvider = assetSyncProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public EldMalfunctionApiRequest get() {
    // Java evaluates arguments left to right, so the six providers are queried in parameter order.
    // If one of them throws, the call stops there and the module method never runs. Nothing is
    // cached, so every get repeats all six lookups.
    return providesEldMalfunctionApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), assetDbHelperProvider.get(), assetSyncProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesEldMalfunctionApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<AssetSync> assetSyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesEldMalfunctionApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, assetDbHelperProvider, assetSyncProvider, dispatcherProvider);
  }

  public static EldMalfunctionApiRequest providesEldMalfunctionApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, AssetDbHelper assetDbHelper, AssetSync assetSync,
      CoroutineDispatcherProvider dispatcher) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null request never reaches the injection site.
    return Preconditions.checkNotNullFromProvides(NetModule.providesEldMalfunctionApiRequest(context, okHttpHelper, gson, assetDbHelper, assetSync, dispatcher));
  }
}
