/*
 * Builds a JobSiteSync from six dependencies. get() reads one value from each stored provider and
 * passes them, in field order, to the static provideJobSiteSync, which forwards them to
 * DataModule.provideJobSiteSync and rejects a null result. It shares the Context, AccountGeneral,
 * AccountPropertyUtil and RequestMetricDao inputs with the terminal and driver-history sync
 * factories. It differs from them only in the API request and local store it supplies, and the
 * driver-history factory also takes ApplicationState.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideJobSiteSync with a value from each of its providers on every get().
 */
public final class DataModule_ProvideJobSiteSyncFactory implements Factory<JobSiteSync> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  /**
   * Supplies the JobSiteApiRequest passed as jobSiteApiRequest.
   */
  private final Provider<JobSiteApiRequest> jobSiteApiRequestProvider;

  /**
   * Supplies the JobSiteDbHelper that DataModule receives as jobSiteDbHelper.
   */
  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

  /**
   * Supplies the RequestMetricDao passed as requestMetricDao.
   */
  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Only stores the providers, so a failing dependency shows up at get(), not here.
   */
  public DataModule_ProvideJobSiteSyncFactory(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<JobSiteApiRequest> jobSiteApiRequestProvider, Provider<JobSiteDbHelper> jobSiteDbHelperProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.appContextProvider = appContextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.jobSiteApiRequestProvider = jobSiteApiRequestProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public JobSiteSync get() {
    // Each call queries all six providers left to right and calls DataModule again; no JobSiteSync
    // is kept.
    return provideJobSiteSync(appContextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), jobSiteApiRequestProvider.get(), jobSiteDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  /**
   * Same as the constructor, with the providers in the same positional order.
   */
  public static DataModule_ProvideJobSiteSyncFactory create(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<JobSiteApiRequest> jobSiteApiRequestProvider, Provider<JobSiteDbHelper> jobSiteDbHelperProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideJobSiteSyncFactory(appContextProvider, accountGeneralProvider, accountPropertyUtilProvider, jobSiteApiRequestProvider, jobSiteDbHelperProvider, requestMetricDaoProvider);
  }

  public static JobSiteSync provideJobSiteSync(Context appContext, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, JobSiteApiRequest jobSiteApiRequest, JobSiteDbHelper jobSiteDbHelper, RequestMetricDao requestMetricDao) {
    // A null module result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideJobSiteSync(appContext, accountGeneral, accountPropertyUtil, jobSiteApiRequest, jobSiteDbHelper, requestMetricDao));
  }
}
