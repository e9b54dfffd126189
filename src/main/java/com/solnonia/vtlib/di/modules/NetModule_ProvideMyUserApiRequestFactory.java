/*
 * Supplies a MyUserApiRequest by collecting six inputs from stored providers and passing them to
 * NetModule.provideMyUserApiRequest. Along with the HTTP pieces, the request also receives a
 * TerminalDao and a TerminalSync, so building it resolves those providers too. Each get() repeats
 * every lookup and the module call, and a null result is rejected.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.TerminalSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls NetModule.provideMyUserApiRequest with a value from each of its providers on every get().
 */
public final class NetModule_ProvideMyUserApiRequestFactory implements Factory<MyUserApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  /**
   * A TerminalSync is resolved on every get(), so the cost of making one is paid each time unless
   * its own provider reuses an instance.
   */
  private final Provider<TerminalSync> terminalSyncProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public NetModule_ProvideMyUserApiRequestFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider, Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.terminalSyncProvider = terminalSyncProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public MyUserApiRequest get() {
    // The providers are asked left to right, from contextProvider to
    // coroutineDispatcherProviderProvider. An exception stops the rest from being asked, and no
    // request object is made.
    return provideMyUserApiRequest(contextProvider.get(), okHttpHelperProvider.get(), terminalDaoProvider.get(), terminalSyncProvider.get(), gsonProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvideMyUserApiRequestFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider, Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvideMyUserApiRequestFactory(contextProvider, okHttpHelperProvider, terminalDaoProvider, terminalSyncProvider, gsonProvider, coroutineDispatcherProviderProvider);
  }

  public static MyUserApiRequest provideMyUserApiRequest(Context context, OkHttpHelper okHttpHelper, TerminalDao terminalDao, TerminalSync terminalSync, Gson gson, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // A null from the module becomes a NullPointerException; any other object is returned
    // unchanged.
    return Preconditions.checkNotNullFromProvides(NetModule.provideMyUserApiRequest(context, okHttpHelper, terminalDao, terminalSync, gson, coroutineDispatcherProvider));
  }
}
