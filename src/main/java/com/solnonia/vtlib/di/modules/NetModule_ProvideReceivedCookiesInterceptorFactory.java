/*
 * Produces an OkHttp Interceptor from NetModule.provideReceivedCookiesInterceptor. Its only input
 * is the AccountGeneral, which is fetched from a stored provider on each get().
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import okhttp3.Interceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls NetModule.provideReceivedCookiesInterceptor with a value from each of its providers on every get().
 */
public final class NetModule_ProvideReceivedCookiesInterceptorFactory implements Factory<Interceptor> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  public NetModule_ProvideReceivedCookiesInterceptorFactory(Provider<AccountGeneral> accountGeneralProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public Interceptor get() {
    // Nothing is cached, so each call resolves AccountGeneral again and asks the module for an
    // Interceptor again.
    return provideReceivedCookiesInterceptor(accountGeneralProvider.get());
  }

  public static NetModule_ProvideReceivedCookiesInterceptorFactory create(Provider<AccountGeneral> accountGeneralProvider) {
    return new NetModule_ProvideReceivedCookiesInterceptorFactory(accountGeneralProvider);
  }

  public static Interceptor provideReceivedCookiesInterceptor(AccountGeneral accountGeneral) {
    // A null from the module is rejected with NullPointerException, so callers receive either an
    // Interceptor or an exception.
    return Preconditions.checkNotNullFromProvides(NetModule.provideReceivedCookiesInterceptor(accountGeneral));
  }
}
