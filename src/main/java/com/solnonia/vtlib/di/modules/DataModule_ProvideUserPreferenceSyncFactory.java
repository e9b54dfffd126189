/*
 * Builds a UserPreferenceSync by fetching six collaborators from stored providers and passing them
 * to DataModule.provideUserPreferenceSync. The providers are kept from construction and only read
 * inside get(), so creating the factory resolves nothing. Every get() resolves all six again and
 * calls the module again, and nothing is cached between calls. The static
 * provideUserPreferenceSync is the shared end point for get() and for direct callers, and it
 * applies the non-null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideUserPreferenceSync with a value from each of its providers on every get().
 */
public final class DataModule_ProvideUserPreferenceSyncFactory implements Factory<UserPreferenceSync> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<UserPreferenceApiRequest> apiRequestProvider;

  private final Provider<UserPreferenceDbHelper> dbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Only stores the providers and calls none of them, so a provider that fails only shows up at
   * the first get().
   */
  public DataModule_ProvideUserPreferenceSyncFactory(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<UserPreferenceApiRequest> apiRequestProvider, Provider<UserPreferenceDbHelper> dbHelperProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.appContextProvider = appContextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public UserPreferenceSync get() {
    // Java evaluates these arguments left to right, so the providers are asked in this order. If
    // one throws, the providers after it are never asked and no sync object is built.
    return provideUserPreferenceSync(appContextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), dbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  /**
   * Does the same as the constructor, but gives callers a static entry point that takes the
   * providers in the same order.
   */
  public static DataModule_ProvideUserPreferenceSyncFactory create(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<UserPreferenceApiRequest> apiRequestProvider, Provider<UserPreferenceDbHelper> dbHelperProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideUserPreferenceSyncFactory(appContextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, dbHelperProvider, requestMetricDaoProvider);
  }

  /**
   * The argument order must match DataModule.provideUserPreferenceSync. A null return is turned
   * into a NullPointerException and is not passed on to the caller.
   */
  public static UserPreferenceSync provideUserPreferenceSync(Context appContext, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, UserPreferenceApiRequest apiRequest, UserPreferenceDbHelper dbHelper, RequestMetricDao requestMetricDao) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserPreferenceSync(appContext, accountGeneral, accountPropertyUtil, apiRequest, dbHelper, requestMetricDao));
  }
}
