/*
 * Supplies a DvirSync by gathering nine dependencies through their providers and passing them to
 * DataModule.provideDvirSync. The dependencies are the context, application state, account
 * objects, a DvirApiRequest, the DVIR and form-record db helpers, a RequestMetricDao and a
 * FailedResourceSyncDbHelper. create builds the factory from providers, and the static
 * provideDvirSync accepts ready values for the same call. The only state is the set of providers,
 * and a null result from DataModule is rejected.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides dvir sync.
 */
public final class DataModule_ProvideDvirSyncFactory implements Factory<DvirSync> {
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DvirApiRequest> apiRequestProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  /**
   * Parameter order must match the field and get() order, because all nine dependencies are
   * positional. Swapping two providers of the same type, such as the two db helpers, would not
   * compile, but reordering the call sites would need care.
   */
  public DataModule_ProvideDvirSyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirApiRequest> apiRequestProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.dvirFormRecordDbHelperProvider = dvirFormRecordDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
  }

  @Override
  public DvirSync get() {
    // All nine providers are resolved on every call, in the order written, so any dependency that
    // is expensive to build is paid for again unless its provider is scoped.
    return provideDvirSync(contextProvider.get(), appStateProvider.get(),
        accountGeneralProvider.get(), accountPropertyUtilProvider.get(),
        apiRequestProvider.get(), dvirDbHelperProvider.get(), dvirFormRecordDbHelperProvider.get(),
        requestMetricDaoProvider.get(), failedResourceSyncDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirSyncFactory create(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirApiRequest> apiRequestProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    // Argument order matches the constructor exactly; several arguments share the Provider shape,
    // so a mismatch shows up as a type error only when the wrapped types differ.
    return new DataModule_ProvideDvirSyncFactory(contextProvider, appStateProvider,
        accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, dvirDbHelperProvider, dvirFormRecordDbHelperProvider,
        requestMetricDaoProvider, failedResourceSyncDbHelperProvider);
  }

  public static DvirSync provideDvirSync(Context context, ApplicationState appState,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DvirApiRequest apiRequest, DvirDbHelper dvirDbHelper, DvirFormRecordDbHelper dvirFormRecordDbHelper,
      RequestMetricDao requestMetricDao,
      FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
    // A null returned by DataModule.provideDvirSync causes a NullPointerException here instead of
    // being injected.
    return Preconditions.checkNotNullFromProvides(
        DataModule.provideDvirSync(context, appState, accountGeneral, accountPropertyUtil,
            apiRequest, dvirDbHelper, dvirFormRecordDbHelper, requestMetricDao, failedResourceSyncDbHelper));
  }
}
