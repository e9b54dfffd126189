/*
 * Dagger factory for AssetStatusUtil. It keeps six providers: the context, the asset database
 * helper, AssetStatusDao, the asset status API request, a CoroutineScope and the dispatcher
 * provider. Each get resolves them in that order and passes them to
 * AppModule.provideAssetStatusUtil, and a null result is rejected. The static
 * provideAssetStatusUtil applies the same check for callers that already hold the objects.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.util.AssetStatusUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideAssetStatusUtilFactory implements Factory<AssetStatusUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<AssetStatusDao> assetStatusDaoProvider;

  private final Provider<AssetStatusApiRequest> assetStatusApiRequestProvider;

  /**
   * The CoroutineScope handed to the utility. Its type matches what
   * AppModule_ProvideApplicationCoroutineScopeFactory supplies, but the code that constructs this
   * factory decides which provider fills this slot.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Passed separately from the scope, so the utility receives both the scope and the source of
   * dispatchers.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvideAssetStatusUtilFactory(Provider<Context> contextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<AssetStatusDao> assetStatusDaoProvider,
      Provider<AssetStatusApiRequest> assetStatusApiRequestProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.assetStatusDaoProvider = assetStatusDaoProvider;
    this.assetStatusApiRequestProvider = assetStatusApiRequestProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AssetStatusUtil get() {
    // All six providers are called on every get. A provider that does not cache therefore supplies
    // fresh dependencies for each AssetStatusUtil request.
    return provideAssetStatusUtil(contextProvider.get(), assetDbHelperProvider.get(), assetStatusDaoProvider.get(), assetStatusApiRequestProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvideAssetStatusUtilFactory create(Provider<Context> contextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<AssetStatusDao> assetStatusDaoProvider,
      Provider<AssetStatusApiRequest> assetStatusApiRequestProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvideAssetStatusUtilFactory(contextProvider, assetDbHelperProvider, assetStatusDaoProvider, assetStatusApiRequestProvider, applicationScopeProvider, dispatcherProvider);
  }

  public static AssetStatusUtil provideAssetStatusUtil(Context context,
      AssetDbHelper assetDbHelper, AssetStatusDao assetStatusDao,
      AssetStatusApiRequest assetStatusApiRequest, CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcherProvider) {
    // A null from AppModule becomes a NullPointerException here instead of being returned to the
    // caller.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAssetStatusUtil(context, assetDbHelper, assetStatusDao, assetStatusApiRequest, applicationScope, dispatcherProvider));
  }
}
