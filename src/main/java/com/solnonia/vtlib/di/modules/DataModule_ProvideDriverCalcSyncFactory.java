/*
 * Assembles a DriverCalcSync from seven dependencies: the application Context, AccountGeneral,
 * AccountPropertyUtil, a DriverCalcApiRequest, a DriverCalcDbHelper, a DriverHistoryDbHelper and a
 * RequestMetricDao. The constructor and create() only capture the providers. get() resolves them
 * all and forwards the values to the static provideDriverCalcSync, which delegates to DataModule
 * and null-checks what comes back.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDriverCalcSync with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDriverCalcSyncFactory implements Factory<DriverCalcSync> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverCalcApiRequest> driverCalcApiRequestProvider;

  /**
   * DriverCalcDbHelper and DriverHistoryDbHelper come through separate providers, so each is
   * resolved on its own in get().
   */
  private final Provider<DriverCalcDbHelper> driverCalcDbHelperProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Every parameter has a distinct Provider type, so a reordered argument in create() or get()
   * fails to compile rather than wiring the wrong dependency.
   */
  public DataModule_ProvideDriverCalcSyncFactory(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverCalcApiRequest> driverCalcApiRequestProvider, Provider<DriverCalcDbHelper> driverCalcDbHelperProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.appContextProvider = appContextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.driverCalcApiRequestProvider = driverCalcApiRequestProvider;
    this.driverCalcDbHelperProvider = driverCalcDbHelperProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  /**
   * Resolution runs left to right: appContext, accountGeneral, accountPropertyUtil,
   * driverCalcApiRequest, driverCalcDbHelper, driverHistoryDbHelper, requestMetricDao. An
   * exception at the fifth leaves the last two providers uncalled, and no DriverCalcSync is built.
   */
  @Override
  public DriverCalcSync get() {
    return provideDriverCalcSync(appContextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), driverCalcApiRequestProvider.get(), driverCalcDbHelperProvider.get(), driverHistoryDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  /**
   * Builds a fresh factory on each call, with no checks on the providers.
   */
  public static DataModule_ProvideDriverCalcSyncFactory create(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverCalcApiRequest> driverCalcApiRequestProvider, Provider<DriverCalcDbHelper> driverCalcDbHelperProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDriverCalcSyncFactory(appContextProvider, accountGeneralProvider, accountPropertyUtilProvider, driverCalcApiRequestProvider, driverCalcDbHelperProvider, driverHistoryDbHelperProvider, requestMetricDaoProvider);
  }

  /**
   * For callers holding all seven values. A null from DataModule.provideDriverCalcSync throws
   * NullPointerException, so dependents never see a null DriverCalcSync.
   */
  public static DriverCalcSync provideDriverCalcSync(Context appContext, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverCalcApiRequest driverCalcApiRequest, DriverCalcDbHelper driverCalcDbHelper, DriverHistoryDbHelper driverHistoryDbHelper, RequestMetricDao requestMetricDao) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverCalcSync(appContext, accountGeneral, accountPropertyUtil, driverCalcApiRequest, driverCalcDbHelper, driverHistoryDbHelper, requestMetricDao));
  }
}
