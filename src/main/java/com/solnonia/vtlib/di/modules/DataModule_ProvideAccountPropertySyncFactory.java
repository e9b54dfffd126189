/*
 * Assembles an AccountPropertySync from six dependencies: the application Context, AccountGeneral,
 * an AccountPropertyApiRequest, an AccountPropertyDbHelper, an AccountPropertyUtil and a
 * RequestMetricDao. The constructor stores the six providers unchanged, and they are resolved only
 * in get(). get() hands their values to the static provideAccountPropertySync, which delegates to
 * DataModule and null-checks the result. create() and the constructor are interchangeable ways to
 * build the factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideAccountPropertySync with a value from each of its providers on every get().
 */
public final class DataModule_ProvideAccountPropertySyncFactory implements Factory<AccountPropertySync> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyApiRequest> mAccountPropertyApiRequestProvider;

  /**
   * Named mAccountPropertyEntryDbHelperProvider but typed for AccountPropertyDbHelper; it feeds
   * the fourth argument of provideAccountPropertySync.
   */
  private final Provider<AccountPropertyDbHelper> mAccountPropertyEntryDbHelperProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Stores each provider without calling it, so no dependency is resolved until get() runs.
   */
  public DataModule_ProvideAccountPropertySyncFactory(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyApiRequest> mAccountPropertyApiRequestProvider, Provider<AccountPropertyDbHelper> mAccountPropertyEntryDbHelperProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.appContextProvider = appContextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.mAccountPropertyApiRequestProvider = mAccountPropertyApiRequestProvider;
    this.mAccountPropertyEntryDbHelperProvider = mAccountPropertyEntryDbHelperProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  /**
   * Calls the six providers in argument order, from appContext to requestMetricDao. An exception
   * from any one stops the chain, so later providers are not reached and no AccountPropertySync is
   * made.
   */
  @Override
  public AccountPropertySync get() {
    return provideAccountPropertySync(appContextProvider.get(), accountGeneralProvider.get(), mAccountPropertyApiRequestProvider.get(), mAccountPropertyEntryDbHelperProvider.get(), accountPropertyUtilProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideAccountPropertySyncFactory create(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyApiRequest> mAccountPropertyApiRequestProvider, Provider<AccountPropertyDbHelper> mAccountPropertyEntryDbHelperProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideAccountPropertySyncFactory(appContextProvider, accountGeneralProvider, mAccountPropertyApiRequestProvider, mAccountPropertyEntryDbHelperProvider, accountPropertyUtilProvider, requestMetricDaoProvider);
  }

  /**
   * A null from DataModule.provideAccountPropertySync becomes a NullPointerException here rather
   * than a null injected into a dependent.
   */
  public static AccountPropertySync provideAccountPropertySync(Context appContext, AccountGeneral accountGeneral, AccountPropertyApiRequest mAccountPropertyApiRequest, AccountPropertyDbHelper mAccountPropertyEntryDbHelper, AccountPropertyUtil accountPropertyUtil, RequestMetricDao requestMetricDao) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideAccountPropertySync(appContext, accountGeneral, mAccountPropertyApiRequest, mAccountPropertyEntryDbHelper, accountPropertyUtil, requestMetricDao));
  }
}
