/*
 * Assembles a DriverDailySync from nine dependencies: the application Context, ApplicationState,
 * AccountGeneral, AccountPropertyUtil, a DriverDailyApiRequest, a DriverDailyDbHelper, a
 * RequestMetricDao, a DriverDailyUtil and a FailedResourceSyncDbHelper. The constructor and
 * create() capture the nine providers. get() resolves them and forwards the values to the static
 * provideDriverDailySync, which delegates to DataModule and null-checks the result. Nothing else
 * is stored, so the factory holds no DriverDailySync between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDriverDailySync with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDriverDailySyncFactory implements Factory<DriverDailySync> {
  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  /**
   * Named dailyLogApiRequestProvider but typed for DriverDailyApiRequest; it feeds the fifth
   * argument.
   */
  private final Provider<DriverDailyApiRequest> dailyLogApiRequestProvider;

  /**
   * Named dailyLogDataHelperProvider and typed for DriverDailyDbHelper; it supplies the sixth
   * argument.
   */
  private final Provider<DriverDailyDbHelper> dailyLogDataHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  /**
   * The ninth and last dependency, resolved after all the others.
   */
  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  /**
   * Nine distinct Provider types mean a misordered argument here or in create() is a compile
   * error, not a silent miswiring.
   */
  public DataModule_ProvideDriverDailySyncFactory(Provider<Context> appContextProvider, Provider<ApplicationState> applicationStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverDailyApiRequest> dailyLogApiRequestProvider, Provider<DriverDailyDbHelper> dailyLogDataHelperProvider, Provider<RequestMetricDao> requestMetricDaoProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.dailyLogApiRequestProvider = dailyLogApiRequestProvider;
    this.dailyLogDataHelperProvider = dailyLogDataHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
  }

  /**
   * Java evaluates these nine get() calls left to right. If the seventh, requestMetricDaoProvider,
   * fails, the DriverDailyUtil and FailedResourceSyncDbHelper providers never run and no
   * DriverDailySync is made.
   */
  @Override
  public DriverDailySync get() {
    return provideDriverDailySync(appContextProvider.get(), applicationStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), dailyLogApiRequestProvider.get(), dailyLogDataHelperProvider.get(), requestMetricDaoProvider.get(), driverDailyUtilProvider.get(), failedResourceSyncDbHelperProvider.get());
  }

  /**
   * Returns a new factory per call, with the providers neither checked nor resolved.
   */
  public static DataModule_ProvideDriverDailySyncFactory create(Provider<Context> appContextProvider, Provider<ApplicationState> applicationStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverDailyApiRequest> dailyLogApiRequestProvider, Provider<DriverDailyDbHelper> dailyLogDataHelperProvider, Provider<RequestMetricDao> requestMetricDaoProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    return new DataModule_ProvideDriverDailySyncFactory(appContextProvider, applicationStateProvider, accountGeneralProvider, accountPropertyUtilProvider, dailyLogApiRequestProvider, dailyLogDataHelperProvider, requestMetricDaoProvider, driverDailyUtilProvider, failedResourceSyncDbHelperProvider);
  }

  /**
   * Lets callers that hold all nine values skip the providers. A null from
   * DataModule.provideDriverDailySync throws NullPointerException, so no dependent is handed a
   * null DriverDailySync.
   */
  public static DriverDailySync provideDriverDailySync(Context appContext, ApplicationState applicationState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverDailyApiRequest dailyLogApiRequest, DriverDailyDbHelper dailyLogDataHelper, RequestMetricDao requestMetricDao, DriverDailyUtil driverDailyUtil, FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailySync(appContext, applicationState, accountGeneral, accountPropertyUtil, dailyLogApiRequest, dailyLogDataHelper, requestMetricDao, driverDailyUtil, failedResourceSyncDbHelper));
  }
}
