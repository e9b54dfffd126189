/*
 * Assembles a DriverDailyDocumentSync from six dependencies: the application Context,
 * AccountGeneral, AccountPropertyUtil, a DriverDailyDocumentWithMediaApiRequest, a
 * DriverDailyDocumentWithMediaDao and a RequestMetricDao. Providers are captured unchanged and
 * resolved only in get(). Their values go to the static provideDriverDailyDocumentSync, which
 * delegates to DataModule and null-checks the result. No other state is kept, so each get()
 * depends only on what the providers return at that moment.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDriverDailyDocumentSync with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDriverDailyDocumentSyncFactory implements Factory<DriverDailyDocumentSync> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  /**
   * Supplies the DriverDailyDocumentWithMediaApiRequest, passed fourth as apiRequest.
   */
  private final Provider<DriverDailyDocumentWithMediaApiRequest> apiRequestProvider;

  /**
   * The DAO comes whole from this provider; the factory never touches AppDatabase itself.
   */
  private final Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Stores all six providers without resolving any of them.
   */
  public DataModule_ProvideDriverDailyDocumentSyncFactory(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverDailyDocumentWithMediaApiRequest> apiRequestProvider, Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.appContextProvider = appContextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.driverDailyDocumentWithMediaDaoProvider = driverDailyDocumentWithMediaDaoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  /**
   * Calls the providers in argument order, appContext through requestMetricDao. If the apiRequest
   * provider throws, the DAO and RequestMetricDao providers are skipped and no sync object is
   * built.
   */
  @Override
  public DriverDailyDocumentSync get() {
    return provideDriverDailyDocumentSync(appContextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), driverDailyDocumentWithMediaDaoProvider.get(), requestMetricDaoProvider.get());
  }

  /**
   * Equivalent to the constructor; it returns a new factory each time.
   */
  public static DataModule_ProvideDriverDailyDocumentSyncFactory create(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverDailyDocumentWithMediaApiRequest> apiRequestProvider, Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDriverDailyDocumentSyncFactory(appContextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, driverDailyDocumentWithMediaDaoProvider, requestMetricDaoProvider);
  }

  /**
   * Usable with already-resolved values. A null DriverDailyDocumentSync from DataModule throws
   * NullPointerException, so injected fields never receive null.
   */
  public static DriverDailyDocumentSync provideDriverDailyDocumentSync(Context appContext, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverDailyDocumentWithMediaApiRequest apiRequest, DriverDailyDocumentWithMediaDao driverDailyDocumentWithMediaDao, RequestMetricDao requestMetricDao) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentSync(appContext, accountGeneral, accountPropertyUtil, apiRequest, driverDailyDocumentWithMediaDao, requestMetricDao));
  }
}
