/*
 * Builds a TerminalSync from six dependencies. get() reads one value from each stored provider and
 * hands them, in field order, to the static provideTerminalSync, which forwards them to
 * DataModule.provideTerminalSync and rejects a null result. Unlike the job-site and driver-history
 * sync factories, its local store is a TerminalDao rather than a DbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideTerminalSync with a value from each of its providers on every get().
 */
public final class DataModule_ProvideTerminalSyncFactory implements Factory<TerminalSync> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  /**
   * Supplies the TerminalApiRequest passed as terminalApiRequest.
   */
  private final Provider<TerminalApiRequest> terminalApiRequestProvider;

  /**
   * Supplies the TerminalDao passed as terminalDao.
   */
  private final Provider<TerminalDao> terminalDaoProvider;

  /**
   * Supplies the RequestMetricDao passed as requestMetricDao.
   */
  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Stores the six providers; none is queried until get().
   */
  public DataModule_ProvideTerminalSyncFactory(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<TerminalApiRequest> terminalApiRequestProvider, Provider<TerminalDao> terminalDaoProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.appContextProvider = appContextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.terminalApiRequestProvider = terminalApiRequestProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public TerminalSync get() {
    // All six providers are queried left to right on every call, so an exception from one stops
    // the rest and no TerminalSync is built.
    return provideTerminalSync(appContextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), terminalApiRequestProvider.get(), terminalDaoProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideTerminalSyncFactory create(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<TerminalApiRequest> terminalApiRequestProvider, Provider<TerminalDao> terminalDaoProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    // Same as the constructor; the providers go in the same positional order.
    return new DataModule_ProvideTerminalSyncFactory(appContextProvider, accountGeneralProvider, accountPropertyUtilProvider, terminalApiRequestProvider, terminalDaoProvider, requestMetricDaoProvider);
  }

  public static TerminalSync provideTerminalSync(Context appContext, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, TerminalApiRequest terminalApiRequest, TerminalDao terminalDao, RequestMetricDao requestMetricDao) {
    // Throws NullPointerException if DataModule returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideTerminalSync(appContext, accountGeneral, accountPropertyUtil, terminalApiRequest, terminalDao, requestMetricDao));
  }
}
