/*
 * Supplies DvirApiRequest objects. get() resolves six Providers and passes them to
 * NetModule.providesDvirApiRequest: context, OkHttpHelper, Gson, FailedResourceSyncDbHelper,
 * dispatcher provider and ParserUtils. Here ParserUtils comes last, after the dispatcher, while
 * the daily-document and DVIR form factories put it before the dispatcher. The same order runs
 * through the fields, constructor, create and both provides paths. The only state is the final
 * Provider fields.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The FailedResourceSyncDbHelper dependency appears only in this factory among those shown.
 */
public final class NetModule_ProvidesDvirApiRequestFactory implements Factory<DvirApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  public NetModule_ProvidesDvirApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<ParserUtils> parserUtilsProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.parserUtilsProvider = parserUtilsProvider;
  }

  @Override
  public DvirApiRequest get() {
    // The Providers are asked left to right in the declared order. A failure in one leaves the
    // later Providers unasked, and NetModule is not called.
    return providesDvirApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), failedResourceSyncDbHelperProvider.get(), dispatcherProvider.get(), parserUtilsProvider.get());
  }

  public static NetModule_ProvidesDvirApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<ParserUtils> parserUtilsProvider) {
    return new NetModule_ProvidesDvirApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, failedResourceSyncDbHelperProvider, dispatcherProvider, parserUtilsProvider);
  }

  public static DvirApiRequest providesDvirApiRequest(Context context, OkHttpHelper okHttpHelper,
      Gson gson, FailedResourceSyncDbHelper failedResourceSyncDbHelper,
      CoroutineDispatcherProvider dispatcher, ParserUtils parserUtils) {
    // A null result from NetModule is turned into a NullPointerException, so a DvirApiRequest
    // obtained here is never null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDvirApiRequest(context, okHttpHelper, gson, failedResourceSyncDbHelper, dispatcher, parserUtils));
  }
}
