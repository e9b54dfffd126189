/*
 * Builds a UserSync by fetching six collaborators from stored providers, including a
 * UserApiRequest and a UserDbHelper, and passing them to DataModule.provideUserSync. Creating the
 * factory only stores the providers, and each get() resolves all of them again and runs the module
 * method again. The static provideUserSync is the end point that get() and direct callers share,
 * and a null result is rejected there.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls DataModule.provideUserSync with a value from each of its providers on every get().
 */
public final class DataModule_ProvideUserSyncFactory implements Factory<UserSync> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<UserApiRequest> userApiRequestProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Stores the six providers without calling any of them, so nothing is created until get() runs.
   */
  public DataModule_ProvideUserSyncFactory(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<UserApiRequest> userApiRequestProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.appContextProvider = appContextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.userApiRequestProvider = userApiRequestProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public UserSync get() {
    // The arguments are resolved left to right, from appContextProvider to
    // requestMetricDaoProvider. An exception from any provider stops the later ones from being
    // asked, and the module is never called.
    return provideUserSync(appContextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), userApiRequestProvider.get(), userDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  /**
   * Works the same as the constructor. The provider order here is the order that get() later uses
   * for the module call.
   */
  public static DataModule_ProvideUserSyncFactory create(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<UserApiRequest> userApiRequestProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideUserSyncFactory(appContextProvider, accountGeneralProvider, accountPropertyUtilProvider, userApiRequestProvider, userDbHelperProvider, requestMetricDaoProvider);
  }

  public static UserSync provideUserSync(Context appContext, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, UserApiRequest userApiRequest, UserDbHelper userDbHelper, RequestMetricDao requestMetricDao) {
    // A null from DataModule.provideUserSync becomes a NullPointerException. Any other result is
    // returned unchanged.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserSync(appContext, accountGeneral, accountPropertyUtil, userApiRequest, userDbHelper, requestMetricDao));
  }
}
