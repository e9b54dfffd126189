/*
 * Wraps NetModule.provideUserApiRequest as a Dagger Factory. Seven Providers are stored at
 * construction. Each get() pulls one value from every Provider and passes them to the static
 * provideUserApiRequest, which forwards them to NetModule and rejects a null result. The factory
 * keeps no UserApiRequest, so every get() reaches NetModule again, and any reuse of the result
 * happens outside this class.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.TerminalSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideUserApiRequestFactory implements Factory<UserApiRequest> {
  /**
   * Providers are held rather than their values, so each dependency is resolved on every get() and
   * not once at construction.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<TerminalSync> terminalSyncProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvideUserApiRequestFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // The constructor only stores the Providers and resolves nothing, so a Provider's own
    // dependencies need not be ready until get() first runs.
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.terminalSyncProvider = terminalSyncProvider;
    this.gsonProvider = gsonProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public UserApiRequest get() {
    // Java evaluates the arguments left to right, so the Providers are asked in NetModule's
    // parameter order: context, account, HTTP helper, terminal DAO, terminal sync, Gson,
    // dispatcher. If one of them throws, the later Providers are not called and NetModule is never
    // reached.
    return provideUserApiRequest(contextProvider.get(), accountGeneralProvider.get(), okHttpHelperProvider.get(), terminalDaoProvider.get(), terminalSyncProvider.get(), gsonProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvideUserApiRequestFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<TerminalSync> terminalSyncProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // This static method does the same as the public constructor and keeps the same parameter
    // order.
    return new NetModule_ProvideUserApiRequestFactory(contextProvider, accountGeneralProvider, okHttpHelperProvider, terminalDaoProvider, terminalSyncProvider, gsonProvider, dispatcherProvider);
  }

  public static UserApiRequest provideUserApiRequest(Context context,
      AccountGeneral accountGeneral, OkHttpHelper okHttpHelper, TerminalDao terminalDao,
      TerminalSync terminalSync, Gson gson, CoroutineDispatcherProvider dispatcher) {
    // This method can be called directly with ready objects, bypassing the Providers. If NetModule
    // returns null, checkNotNullFromProvides throws a NullPointerException instead of handing null
    // on.
    return Preconditions.checkNotNullFromProvides(NetModule.provideUserApiRequest(context, accountGeneral, okHttpHelper, terminalDao, terminalSync, gson, dispatcher));
  }
}
