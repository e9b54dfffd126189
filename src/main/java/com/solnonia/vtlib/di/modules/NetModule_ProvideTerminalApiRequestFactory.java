/*
 * Supplies a TerminalApiRequest by taking a Context, an OkHttpHelper, a Gson and a
 * CoroutineDispatcherProvider from stored providers and passing them to
 * NetModule.provideTerminalApiRequest. The factory keeps no other state. Each get() repeats every
 * lookup and the module call, and a null result is rejected.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls NetModule.provideTerminalApiRequest with a value from each of its providers on every get().
 */
public final class NetModule_ProvideTerminalApiRequestFactory implements Factory<TerminalApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  /**
   * The providers are stored but not called, so construction is cheap and cannot fail because of
   * them.
   */
  public NetModule_ProvideTerminalApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public TerminalApiRequest get() {
    // The arguments are resolved left to right. If the OkHttpHelper provider throws, the Gson and
    // dispatcher providers are never asked.
    return provideTerminalApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvideTerminalApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    // Works the same as the constructor and takes the providers in the same order.
    return new NetModule_ProvideTerminalApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider);
  }

  public static TerminalApiRequest provideTerminalApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // Throws NullPointerException if the module returns null; otherwise the module's object is
    // passed back unchanged.
    return Preconditions.checkNotNullFromProvides(NetModule.provideTerminalApiRequest(context, okHttpHelper, gson, coroutineDispatcherProvider));
  }
}
