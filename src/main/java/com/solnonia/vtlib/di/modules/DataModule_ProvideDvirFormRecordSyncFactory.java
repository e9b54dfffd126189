/*
 * Supplies a DvirFormRecordSync by holding one Provider for each of its six dependencies. On each
 * get() it pulls a value from every provider and hands them to
 * DataModule.provideDvirFormRecordSync. The static create method builds the factory from
 * providers. The static provideDvirFormRecordSync method reaches the same DataModule call
 * directly, for callers that already hold the six dependencies. A null result from DataModule is
 * turned into an exception rather than passed on.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides dvir form record sync.
 */
public final class DataModule_ProvideDvirFormRecordSyncFactory
    implements Factory<DvirFormRecordSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DvirFormApiRequest> apiRequestProvider;

  private final Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Only the providers are stored, so building the factory creates no dependencies; values are
   * produced only when get() runs.
   */
  public DataModule_ProvideDvirFormRecordSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirFormApiRequest> apiRequestProvider,
      Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dvirFormRecordDbHelperProvider = dvirFormRecordDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DvirFormRecordSync get() {
    // Every call resolves all six providers again, left to right in parameter order, and keeps
    // nothing, so whether repeated calls share one instance depends on DataModule and on how each
    // provider is scoped.
    return provideDvirFormRecordSync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), apiRequestProvider.get(),
        dvirFormRecordDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideDvirFormRecordSyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirFormApiRequest> apiRequestProvider,
      Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDvirFormRecordSyncFactory(contextProvider, accountGeneralProvider,
        accountPropertyUtilProvider, apiRequestProvider, dvirFormRecordDbHelperProvider,
        requestMetricDaoProvider);
  }

  public static DvirFormRecordSync provideDvirFormRecordSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DvirFormApiRequest apiRequest, DvirFormRecordDbHelper dvirFormRecordDbHelper,
      RequestMetricDao requestMetricDao) {
    // Dagger's checkNotNullFromProvides throws a NullPointerException when DataModule returns
    // null, so a missing sync object fails here rather than at the point where it is injected.
    return Preconditions
        .checkNotNullFromProvides(DataModule.provideDvirFormRecordSync(context, accountGeneral,
            accountPropertyUtil, apiRequest, dvirFormRecordDbHelper, requestMetricDao));
  }
}
