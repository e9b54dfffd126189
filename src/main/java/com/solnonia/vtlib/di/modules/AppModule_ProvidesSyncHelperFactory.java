/*
 * Supplies the SyncHelper type that several factories in this package take as input, created by
 * AppModule.providesSyncHelper from a Context, AccountGeneral, a CoroutineScope and a
 * CoroutineDispatcherProvider. Each get() reads the four providers in that order and passes the
 * values through the static method, which refuses a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesSyncHelper with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesSyncHelperFactory implements Factory<SyncHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  /**
   * The scope is injected rather than owned, so work launched in it lives as long as that scope,
   * not as long as the SyncHelper.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  public AppModule_ProvidesSyncHelperFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  @Override
  public SyncHelper get() {
    // No instance is kept here. Each call produces whatever AppModule returns that time.
    return providesSyncHelper(contextProvider.get(), accountGeneralProvider.get(), applicationScopeProvider.get(), dispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesSyncHelperFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    return new AppModule_ProvidesSyncHelperFactory(contextProvider, accountGeneralProvider, applicationScopeProvider, dispatcherProviderProvider);
  }

  public static SyncHelper providesSyncHelper(Context context, AccountGeneral accountGeneral, CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider) {
    // A null from AppModule throws NullPointerException, so a null SyncHelper never leaves this
    // factory through get().
    return Preconditions.checkNotNullFromProvides(AppModule.providesSyncHelper(context, accountGeneral, applicationScope, dispatcherProvider));
  }
}
