/*
 * Delivers NetModule.providesDriverDailyApiRequest through the Dagger Factory interface. Five
 * Providers are kept: context, HTTP helper, Gson, failed-resource-sync database helper and
 * dispatcher. Each get() resolves all five and calls the static method, which delegates to
 * NetModule and refuses null. The factory holds no result, so each get() calls NetModule again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverDailyApiRequestFactory implements Factory<DriverDailyApiRequest> {
  /**
   * Each field is a Provider, so its value is fetched at get() time rather than at construction.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDriverDailyApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Stores the Providers without calling them; resolution waits for get().
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DriverDailyApiRequest get() {
    // Java evaluates the arguments left to right in the static method's parameter order. The
    // failed-resource-sync helper is resolved fourth, after Gson. If any Provider throws, the rest
    // are skipped and NetModule is not reached.
    return providesDriverDailyApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), failedResourceSyncDbHelperProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDriverDailyApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Produces a fresh factory each call; only the Providers are shared.
    return new NetModule_ProvidesDriverDailyApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, failedResourceSyncDbHelperProvider, dispatcherProvider);
  }

  public static DriverDailyApiRequest providesDriverDailyApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson,
      FailedResourceSyncDbHelper failedResourceSyncDbHelper,
      CoroutineDispatcherProvider dispatcher) {
    // Lets callers pass ready objects without Providers. checkNotNullFromProvides throws a
    // NullPointerException if NetModule returns null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyApiRequest(context, okHttpHelper, gson, failedResourceSyncDbHelper, dispatcher));
  }
}
