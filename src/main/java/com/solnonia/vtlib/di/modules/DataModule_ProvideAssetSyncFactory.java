/*
 * Assembles an AssetSync from eight dependencies: the application Context, ApplicationState,
 * AccountGeneral, AccountPropertyUtil, AssetApiRequest, AssetDbHelper, DriverDailyUtil and
 * RequestMetricDao. The constructor or create() captures the providers and leaves them untouched
 * until get(), which resolves all eight and passes them to the static provideAssetSync. That
 * method delegates to DataModule.provideAssetSync and null-checks the result. The only state here
 * is the fixed set of providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideAssetSync with a value from each of its providers on every get().
 */
public final class DataModule_ProvideAssetSyncFactory implements Factory<AssetSync> {
  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<AssetApiRequest> mAssetApiRequestProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * The parameter order here, in create() and in both argument lists below must line up. Every
   * parameter has a distinct type, so a swap is caught by the compiler.
   */
  public DataModule_ProvideAssetSyncFactory(Provider<Context> appContextProvider, Provider<ApplicationState> appStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<AssetApiRequest> mAssetApiRequestProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.appContextProvider = appContextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.mAssetApiRequestProvider = mAssetApiRequestProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  /**
   * Resolves providers left to right, appContext first and requestMetricDao eighth. If, say, the
   * AssetApiRequest provider throws, the AssetDbHelper, DriverDailyUtil and RequestMetricDao
   * providers are never called.
   */
  @Override
  public AssetSync get() {
    return provideAssetSync(appContextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), mAssetApiRequestProvider.get(), assetDbHelperProvider.get(), driverDailyUtilProvider.get(), requestMetricDaoProvider.get());
  }

  /**
   * Returns a new factory on every call, with no caching and no validation of the providers passed
   * in.
   */
  public static DataModule_ProvideAssetSyncFactory create(Provider<Context> appContextProvider, Provider<ApplicationState> appStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<AssetApiRequest> mAssetApiRequestProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideAssetSyncFactory(appContextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, mAssetApiRequestProvider, assetDbHelperProvider, driverDailyUtilProvider, requestMetricDaoProvider);
  }

  /**
   * Lets callers that already hold all eight values skip the providers. A null AssetSync from
   * DataModule throws NullPointerException.
   */
  public static AssetSync provideAssetSync(Context appContext, ApplicationState appState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, AssetApiRequest mAssetApiRequest, AssetDbHelper assetDbHelper, DriverDailyUtil driverDailyUtil, RequestMetricDao requestMetricDao) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideAssetSync(appContext, appState, accountGeneral, accountPropertyUtil, mAssetApiRequest, assetDbHelper, driverDailyUtil, requestMetricDao));
  }
}
