/*
 * Turns NetModule.providesAssetApiRequest into a Dagger Factory. Seven Providers are saved at
 * construction: context, HTTP helper, Gson, DVIR form database helper, DVIR form template sync,
 * terminal DAO and dispatcher. On each get() every Provider is queried once, and the values go to
 * the static providesAssetApiRequest, which calls NetModule and throws on a null result. The
 * factory stores no AssetApiRequest, so each get() goes through NetModule again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesAssetApiRequestFactory implements Factory<AssetApiRequest> {
  /**
   * Fields hold Providers, so the actual dependencies are obtained only when get() runs, and
   * freshly each time.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesAssetApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider,
      Provider<TerminalDao> terminalDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Assignment only; no Provider is called here, so building the factory has no side effects on
    // its dependencies.
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirFormTemplateSyncProvider = dvirFormTemplateSyncProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AssetApiRequest get() {
    // Java evaluates the arguments left to right in the parameter order of
    // providesAssetApiRequest. Because the types here are all distinct, a mismatched order would
    // fail to compile rather than pass a wrong value. A Provider that throws prevents NetModule
    // from being called.
    return providesAssetApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dvirFormDbHelperProvider.get(), dvirFormTemplateSyncProvider.get(), terminalDaoProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesAssetApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider,
      Provider<TerminalDao> terminalDaoProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Same as the constructor, with the same parameter order.
    return new NetModule_ProvidesAssetApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dvirFormDbHelperProvider, dvirFormTemplateSyncProvider, terminalDaoProvider, dispatcherProvider);
  }

  public static AssetApiRequest providesAssetApiRequest(Context context, OkHttpHelper okHttpHelper,
      Gson gson, DvirFormDbHelper dvirFormDbHelper,
      DvirFormTemplateSync dvirFormTemplateSync, TerminalDao terminalDao,
      CoroutineDispatcherProvider dispatcher) {
    // Can be used without Providers by passing ready objects. A null returned by NetModule is
    // turned into a NullPointerException by checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(NetModule.providesAssetApiRequest(context, okHttpHelper, gson, dvirFormDbHelper, dvirFormTemplateSync, terminalDao, dispatcher));
  }
}
