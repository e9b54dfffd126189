/*
 * Supplies a FmcsaApiRequest by collecting a Context, an OkHttpHelper, a Gson and the device
 * preferences from their providers and passing them to NetModule.provideFmcsaApiRequest. Nothing
 * is resolved at construction. Each get() resolves all four inputs and calls the module again, and
 * a null result is rejected.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls NetModule.provideFmcsaApiRequest with a value from each of its providers on every get().
 */
public final class NetModule_ProvideFmcsaApiRequestFactory implements Factory<FmcsaApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  /**
   * Keeps the four providers unresolved until get() is called.
   */
  public NetModule_ProvideFmcsaApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
  }

  @Override
  public FmcsaApiRequest get() {
    // The providers are called left to right. If okHttpHelperProvider throws, the Gson and
    // preferences providers are never asked.
    return provideFmcsaApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), vtDevicePreferencesProvider.get());
  }

  public static NetModule_ProvideFmcsaApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    return new NetModule_ProvideFmcsaApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, vtDevicePreferencesProvider);
  }

  public static FmcsaApiRequest provideFmcsaApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, VtDevicePreferences vtDevicePreferences) {
    // Because the method is static, a caller holding the four values can build the request
    // directly; a null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.provideFmcsaApiRequest(context, okHttpHelper, gson, vtDevicePreferences));
  }
}
