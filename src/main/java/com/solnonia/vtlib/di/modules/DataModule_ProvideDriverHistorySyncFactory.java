/*
 * Builds a DriverHistorySync from seven dependencies. get() pulls one value from each stored
 * provider and passes them, in field order, to the static provideDriverHistorySync, which forwards
 * them to DataModule.provideDriverHistorySync and rejects a null result. The factory keeps no
 * built instance, so every get() repeats the provider lookups and the module call. create() and
 * the constructor are interchangeable ways to wire the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideDriverHistorySync with a value from each of its providers on every get().
 */
public final class DataModule_ProvideDriverHistorySyncFactory implements Factory<DriverHistorySync> {
  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  /**
   * Supplies the DriverHistoryApiRequest that DataModule receives as dailyLogApiRequest.
   */
  private final Provider<DriverHistoryApiRequest> dailyLogApiRequestProvider;

  /**
   * Supplies the DriverHistoryDbHelper that DataModule receives as dailyLogDataHelper.
   */
  private final Provider<DriverHistoryDbHelper> dailyLogDataHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Only stores the providers and queries none of them, so a missing or failing dependency
   * surfaces at get() rather than at construction.
   */
  public DataModule_ProvideDriverHistorySyncFactory(Provider<Context> appContextProvider, Provider<ApplicationState> applicationStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverHistoryApiRequest> dailyLogApiRequestProvider, Provider<DriverHistoryDbHelper> dailyLogDataHelperProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.dailyLogApiRequestProvider = dailyLogApiRequestProvider;
    this.dailyLogDataHelperProvider = dailyLogDataHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DriverHistorySync get() {
    // Java evaluates these arguments left to right, so the providers are queried in field order,
    // and an exception from one stops the later ones from being asked.
    return provideDriverHistorySync(appContextProvider.get(), applicationStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), dailyLogApiRequestProvider.get(), dailyLogDataHelperProvider.get(), requestMetricDaoProvider.get());
  }

  /**
   * Equivalent to the constructor; it takes the providers in the same positional order.
   */
  public static DataModule_ProvideDriverHistorySyncFactory create(Provider<Context> appContextProvider, Provider<ApplicationState> applicationStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverHistoryApiRequest> dailyLogApiRequestProvider, Provider<DriverHistoryDbHelper> dailyLogDataHelperProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDriverHistorySyncFactory(appContextProvider, applicationStateProvider, accountGeneralProvider, accountPropertyUtilProvider, dailyLogApiRequestProvider, dailyLogDataHelperProvider, requestMetricDaoProvider);
  }

  public static DriverHistorySync provideDriverHistorySync(Context appContext, ApplicationState applicationState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverHistoryApiRequest dailyLogApiRequest, DriverHistoryDbHelper dailyLogDataHelper, RequestMetricDao requestMetricDao) {
    // A null from DataModule raises NullPointerException here instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverHistorySync(appContext, applicationState, accountGeneral, accountPropertyUtil, dailyLogApiRequest, dailyLogDataHelper, requestMetricDao));
  }
}
