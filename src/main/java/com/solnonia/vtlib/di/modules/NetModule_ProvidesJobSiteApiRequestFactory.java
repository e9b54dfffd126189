/*
 * Supplies a JobSiteApiRequest by resolving a context, an OkHttpHelper, a Gson and a
 * CoroutineDispatcherProvider and passing them to NetModule.providesJobSiteApiRequest. The
 * providers are stored at construction and are read only inside get, once per call and in
 * parameter order.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesJobSiteApiRequestFactory implements Factory<JobSiteApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesJobSiteApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public JobSiteApiRequest get() {
    // Nothing is cached here. Every get re-reads all four providers and calls the module method
    // again.
    return providesJobSiteApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  /**
   * Builds the same object as the constructor. Taking providers rather than instances lets the
   * dependencies be resolved later, when get runs.
   */
  public static NetModule_ProvidesJobSiteApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesJobSiteApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static JobSiteApiRequest providesJobSiteApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // A null result from NetModule.providesJobSiteApiRequest turns into a NullPointerException
    // here instead of being returned.
    return Preconditions.checkNotNullFromProvides(NetModule.providesJobSiteApiRequest(context, okHttpHelper, gson, dispatcher));
  }
}
