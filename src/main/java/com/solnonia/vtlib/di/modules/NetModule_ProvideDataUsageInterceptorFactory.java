/*
 * Produces the OkHttp Interceptor that NetModule.provideDataUsageInterceptor builds from a
 * RequestDataMetricDao and the device preferences. Both values are fetched again from their
 * providers on each get(), and the module's result must not be null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import okhttp3.Interceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls NetModule.provideDataUsageInterceptor with a value from each of its providers on every get().
 */
public final class NetModule_ProvideDataUsageInterceptorFactory implements Factory<Interceptor> {
  private final Provider<RequestDataMetricDao> daoProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  /**
   * Keeps both providers unresolved until get(), so construction does no work.
   */
  public NetModule_ProvideDataUsageInterceptorFactory(Provider<RequestDataMetricDao> daoProvider, Provider<VtDevicePreferences> devicePreferencesProvider) {
    this.daoProvider = daoProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
  }

  @Override
  public Interceptor get() {
    // The DAO provider is called before the preferences provider, and a failure in the first one
    // means the second is never asked.
    return provideDataUsageInterceptor(daoProvider.get(), devicePreferencesProvider.get());
  }

  public static NetModule_ProvideDataUsageInterceptorFactory create(Provider<RequestDataMetricDao> daoProvider, Provider<VtDevicePreferences> devicePreferencesProvider) {
    return new NetModule_ProvideDataUsageInterceptorFactory(daoProvider, devicePreferencesProvider);
  }

  public static Interceptor provideDataUsageInterceptor(RequestDataMetricDao dao, VtDevicePreferences devicePreferences) {
    // Returns the module's Interceptor as it is; only a null result is rejected, by throwing
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.provideDataUsageInterceptor(dao, devicePreferences));
  }
}
