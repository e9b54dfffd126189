/*
 * Supplies a MessagingTokenApiRequest: get() takes a Context, an OkHttpHelper, a Gson and a
 * CoroutineDispatcherProvider from stored providers and passes them to
 * NetModule.provideMessagingTokenApiRequest, whose result must not be null. The factory holds no
 * other state and caches nothing, so each get() repeats the lookups and the module call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls NetModule.provideMessagingTokenApiRequest with a value from each of its providers on every get().
 */
public final class NetModule_ProvideMessagingTokenApiRequestFactory implements Factory<MessagingTokenApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * This is a Provider of a CoroutineDispatcherProvider. Only the outer Provider is unwrapped
   * before the value reaches the module.
   */
  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvideMessagingTokenApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public MessagingTokenApiRequest get() {
    // The arguments are evaluated left to right, in the same order as the fields. A provider that
    // throws stops the call before the module runs.
    return provideMessagingTokenApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvideMessagingTokenApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    // Works the same as the constructor and takes the providers in the same order.
    return new NetModule_ProvideMessagingTokenApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider);
  }

  public static MessagingTokenApiRequest provideMessagingTokenApiRequest(Context context, OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // Rejects a null module result with NullPointerException instead of returning it.
    return Preconditions.checkNotNullFromProvides(NetModule.provideMessagingTokenApiRequest(context, okHttpHelper, gson, coroutineDispatcherProvider));
  }
}
