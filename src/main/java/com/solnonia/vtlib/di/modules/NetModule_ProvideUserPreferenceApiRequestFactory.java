/*
 * Adapts NetModule.provideUserPreferenceApiRequest to the Dagger Factory interface. Six Providers
 * are captured up front. Each get() resolves all six and hands them to the static provider method,
 * which calls NetModule and refuses a null result. Nothing is cached here, so repeated get() calls
 * build or fetch through NetModule each time.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.AssetSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideUserPreferenceApiRequestFactory implements Factory<UserPreferenceApiRequest> {
  /**
   * Each field keeps a Provider, not an instance, so values are looked up at get() time.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<AssetSync> assetSyncProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvideUserPreferenceApiRequestFactory(Provider<Context> contextProvider,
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
  public UserPreferenceApiRequest get() {
    // The arguments are evaluated in order: context, HTTP helper, Gson, asset database helper,
    // asset sync, dispatcher. A Provider that throws aborts the call before NetModule runs.
    return provideUserPreferenceApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), assetDbHelperProvider.get(), assetSyncProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideUserPreferenceApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<AssetSync> assetSyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Builds a new factory on every call; only the Providers are shared between factories.
    return new NetModule_ProvideUserPreferenceApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, assetDbHelperProvider, assetSyncProvider, dispatcherProvider);
  }

  public static UserPreferenceApiRequest provideUserPreferenceApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, AssetDbHelper assetDbHelper, AssetSync assetSync,
      CoroutineDispatcherProvider dispatcher) {
    // Static, so the value can be produced from plain objects without a factory. A null from
    // NetModule becomes a NullPointerException raised by checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(NetModule.provideUserPreferenceApiRequest(context, okHttpHelper, gson, assetDbHelper, assetSync, dispatcher));
  }
}
