/*
 * Supplies a DvirFormTemplateSync by resolving six providers: context, account objects, a
 * DvirFormApiRequest, a DvirFormTemplateDbHelper and a RequestMetricDao. It passes their values to
 * DataModule.provideDvirFormTemplateSync. The create method wires the factory from providers,
 * while the static provideDvirFormTemplateSync accepts ready values and wraps the same DataModule
 * call in a non-null check. No state is kept beyond the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides dvir form template sync.
 */
public final class DataModule_ProvideDvirFormTemplateSyncFactory
    implements Factory<DvirFormTemplateSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DvirFormApiRequest> apiRequestProvider;

  private final Provider<DvirFormTemplateDbHelper> dvirFormTemplateDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * The constructor only stores the providers and resolves none of them, so it is cheap and has no
   * side effects.
   */
  public DataModule_ProvideDvirFormTemplateSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirFormApiRequest> apiRequestProvider,
      Provider<DvirFormTemplateDbHelper> dvirFormTemplateDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dvirFormTemplateDbHelperProvider = dvirFormTemplateDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DvirFormTemplateSync get() {
    // Arguments are evaluated left to right, so the context provider is resolved first and the
    // RequestMetricDao provider last. No result is cached between calls.
    return provideDvirFormTemplateSync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), apiRequestProvider.get(),
        dvirFormTemplateDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideDvirFormTemplateSyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirFormApiRequest> apiRequestProvider,
      Provider<DvirFormTemplateDbHelper> dvirFormTemplateDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDvirFormTemplateSyncFactory(contextProvider, accountGeneralProvider,
        accountPropertyUtilProvider, apiRequestProvider, dvirFormTemplateDbHelperProvider,
        requestMetricDaoProvider);
  }

  public static DvirFormTemplateSync provideDvirFormTemplateSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DvirFormApiRequest apiRequest, DvirFormTemplateDbHelper dvirFormTemplateDbHelper,
      RequestMetricDao requestMetricDao) {
    // A null from DataModule makes checkNotNullFromProvides throw a NullPointerException instead
    // of returning null to the caller.
    return Preconditions
        .checkNotNullFromProvides(DataModule.provideDvirFormTemplateSync(context, accountGeneral,
            accountPropertyUtil, apiRequest, dvirFormTemplateDbHelper, requestMetricDao));
  }
}
