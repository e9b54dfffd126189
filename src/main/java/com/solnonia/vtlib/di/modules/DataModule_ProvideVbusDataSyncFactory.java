/*
 * Builds a VbusDataSync for Dagger from seven dependencies, each held as a Provider and resolved
 * only when get() is called. get() fetches every dependency and passes them to the static
 * provideVbusDataSync. That method delegates to DataModule.provideVbusDataSync and throws if the
 * module returns null. The static create and provide methods let callers either obtain the factory
 * or build the object directly from values they already hold.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideVbusDataSyncFactory implements Factory<VbusDataSync> {
  /**
   * There are seven providers, one per argument of DataModule.provideVbusDataSync, and each stays
   * unresolved until get() so that nothing is created early.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<VbusDataApiRequest> apiRequestProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Stores the providers without calling any of them, so building the factory triggers no
   * dependency creation.
   */
  public DataModule_ProvideVbusDataSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VbusDataApiRequest> apiRequestProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public VbusDataSync get() {
    // Each call resolves all seven providers again, left to right as Java evaluates arguments. An
    // unscoped dependency may therefore yield a new instance per get(), and if one provider
    // throws, the ones after it are not resolved.
    return provideVbusDataSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), vbusDataDbHelperProvider.get(), devicePrefsProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideVbusDataSyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VbusDataApiRequest> apiRequestProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideVbusDataSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, vbusDataDbHelperProvider, devicePrefsProvider, requestMetricDaoProvider);
  }

  public static VbusDataSync provideVbusDataSync(Context context, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, VbusDataApiRequest apiRequest,
      VbusDataDbHelper vbusDataDbHelper, VtDevicePreferences devicePrefs,
      RequestMetricDao requestMetricDao) {
    // checkNotNullFromProvides throws a NullPointerException if DataModule.provideVbusDataSync
    // returns null, so callers of get() never receive null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideVbusDataSync(context, accountGeneral, accountPropertyUtil, apiRequest, vbusDataDbHelper, devicePrefs, requestMetricDao));
  }
}
