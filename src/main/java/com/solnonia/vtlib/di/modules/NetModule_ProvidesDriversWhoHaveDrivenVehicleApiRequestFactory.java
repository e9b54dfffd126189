/*
 * Supplies DriversWhoHaveDrivenVehicleApiRequest objects by resolving context, dispatcher, Gson
 * and OkHttpHelper Providers and passing them to
 * NetModule.providesDriversWhoHaveDrivenVehicleApiRequest. Its parameters run in a different order
 * from the neighbouring factories: the dispatcher comes second and OkHttpHelper last. This order
 * is kept the same through the fields, constructor, create, get() and the static provides method.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory implements Factory<DriversWhoHaveDrivenVehicleApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  /**
   * Parameter order here is context, dispatcher, Gson, OkHttpHelper. Callers of this constructor
   * or create must pass Providers in that order, since the types differ and a swap will not
   * compile.
   */
  public NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory(
      Provider<Context> contextProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<Gson> gsonProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.gsonProvider = gsonProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public DriversWhoHaveDrivenVehicleApiRequest get() {
    // Each Provider is asked once per call, left to right in the order above.
    return providesDriversWhoHaveDrivenVehicleApiRequest(contextProvider.get(), dispatcherProvider.get(), gsonProvider.get(), okHttpHelperProvider.get());
  }

  public static NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory create(
      Provider<Context> contextProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<Gson> gsonProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    return new NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory(contextProvider, dispatcherProvider, gsonProvider, okHttpHelperProvider);
  }

  public static DriversWhoHaveDrivenVehicleApiRequest providesDriversWhoHaveDrivenVehicleApiRequest(
      Context context, CoroutineDispatcherProvider dispatcher, Gson gson,
      OkHttpHelper okHttpHelper) {
    // A null from the module method causes a NullPointerException here, not a null injection.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriversWhoHaveDrivenVehicleApiRequest(context, dispatcher, gson, okHttpHelper));
  }
}
