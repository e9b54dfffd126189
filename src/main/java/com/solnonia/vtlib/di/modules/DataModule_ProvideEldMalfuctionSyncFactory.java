/*
 * Supplies an EldMalfunctionSync from six dependencies: context, account objects, an
 * EldMalfunctionApiRequest, an EldMalfunctionDbHelper and a RequestMetricDao. get() resolves each
 * provider and passes the values to DataModule.provideEldMalfuctionSync. The static create method
 * builds the factory, and the static provideEldMalfuctionSync performs the same DataModule call
 * with ready values under a non-null check. The factory keeps no state besides the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides EldMalfunctionSync class to sync Eld Malfunction.
 */
public final class DataModule_ProvideEldMalfuctionSyncFactory
    implements Factory<EldMalfunctionSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EldMalfunctionApiRequest> apiRequestProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * The providers are stored unresolved, so no dependency is created until get() is called.
   */
  public DataModule_ProvideEldMalfuctionSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EldMalfunctionApiRequest> apiRequestProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public EldMalfunctionSync get() {
    // Each call resolves the six providers afresh, in parameter order, and does not cache the
    // resulting sync object.
    return provideEldMalfuctionSync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), apiRequestProvider.get(),
        eldMalfunctionDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideEldMalfuctionSyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EldMalfunctionApiRequest> apiRequestProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideEldMalfuctionSyncFactory(contextProvider, accountGeneralProvider,
        accountPropertyUtilProvider, apiRequestProvider, eldMalfunctionDbHelperProvider,
        requestMetricDaoProvider);
  }

  public static EldMalfunctionSync provideEldMalfuctionSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      EldMalfunctionApiRequest apiRequest, EldMalfunctionDbHelper eldMalfunctionDbHelper,
      RequestMetricDao requestMetricDao) {
    // A null from DataModule makes checkNotNullFromProvides throw a NullPointerException, so
    // callers never receive a null sync object.
    return Preconditions
        .checkNotNullFromProvides(DataModule.provideEldMalfuctionSync(context, accountGeneral,
            accountPropertyUtil, apiRequest, eldMalfunctionDbHelper, requestMetricDao));
  }
}
