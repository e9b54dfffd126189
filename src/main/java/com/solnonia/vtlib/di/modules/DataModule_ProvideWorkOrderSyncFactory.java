/*
 * Builds a WorkOrderSync for Dagger from ten dependencies: a Context, application state, account
 * and user utilities, the work order API request, the work order and job site database helpers,
 * and a request metric DAO. Each is held as a Provider and resolved only inside get(), which hands
 * the values to the static provideWorkOrderSync. That method delegates to
 * DataModule.provideWorkOrderSync and lets Preconditions.checkNotNullFromProvides throw if the
 * module returns null. create() and the constructor take the same providers in the same order.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWorkOrderSyncFactory implements Factory<WorkOrderSync> {
  /**
   * There are ten provider fields, one per parameter of DataModule.provideWorkOrderSync, and they
   * stay unresolved so that no dependency is built when the factory itself is created.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<WorkOrderApiRequest> apiRequestProvider;

  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Only stores the providers and calls get() on none of them, so a failure in any dependency
   * surfaces on the first get() of this factory instead.
   */
  public DataModule_ProvideWorkOrderSyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AppUtils> appUtilsProvider, Provider<UserUtils> userUtilsProvider,
      Provider<WorkOrderApiRequest> apiRequestProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public WorkOrderSync get() {
    // All ten providers are resolved on every call, left to right; if one throws, the later ones
    // are never resolved and no WorkOrderSync is created. Resolving the WorkOrderDbHelper may
    // first require building the WorkOrderMediaDbHelper it depends on.
    return provideWorkOrderSync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), appUtilsProvider.get(), userUtilsProvider.get(), apiRequestProvider.get(), workOrderDbHelperProvider.get(), jobSiteDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideWorkOrderSyncFactory create(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AppUtils> appUtilsProvider, Provider<UserUtils> userUtilsProvider,
      Provider<WorkOrderApiRequest> apiRequestProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideWorkOrderSyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, appUtilsProvider, userUtilsProvider, apiRequestProvider, workOrderDbHelperProvider, jobSiteDbHelperProvider, requestMetricDaoProvider);
  }

  /**
   * Can be used without a factory instance when the caller already holds all ten objects; the null
   * check on the result still applies.
   */
  public static WorkOrderSync provideWorkOrderSync(Context context, ApplicationState appState,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, AppUtils appUtils,
      UserUtils userUtils, WorkOrderApiRequest apiRequest, WorkOrderDbHelper workOrderDbHelper,
      JobSiteDbHelper jobSiteDbHelper, RequestMetricDao requestMetricDao) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderSync(context, appState, accountGeneral, accountPropertyUtil, appUtils, userUtils, apiRequest, workOrderDbHelper, jobSiteDbHelper, requestMetricDao));
  }
}
