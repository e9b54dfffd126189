/*
 * Provides Dagger with an AccountDetailsApiRequest built from a Context, an OkHttpHelper, a Gson
 * and a coroutine dispatcher provider. The constructor and create only store the four providers.
 * get() resolves them and passes the instances to the static helper, which calls
 * NetModule.provideAccountDetailsApiRequest and null-checks its result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvideAccountDetailsApiRequestFactory implements Factory<AccountDetailsApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  // Despite its name, this field holds a javax Provider wrapping a CoroutineDispatcherProvider.
  // get() unwraps it once, and the unwrapped object is what reaches the request.
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvideAccountDetailsApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AccountDetailsApiRequest get() {
    // All four dependencies are resolved on every call. This class caches nothing, so whether
    // calls share a request object is decided outside it.
    return provideAccountDetailsApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideAccountDetailsApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvideAccountDetailsApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dispatcherProvider);
  }

  public static AccountDetailsApiRequest provideAccountDetailsApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, CoroutineDispatcherProvider dispatcherProvider) {
    // If NetModule.provideAccountDetailsApiRequest returns null, checkNotNullFromProvides throws a
    // NullPointerException instead of returning it.
    return Preconditions.checkNotNullFromProvides(NetModule.provideAccountDetailsApiRequest(context, okHttpHelper, gson, dispatcherProvider));
  }
}
