/*
 * Wraps AppModule.providesAccountManager so the graph can obtain an AccountManager from the
 * Context provider on demand. The Context is resolved anew on each get call, and a null result
 * fails with a NullPointerException instead of being returned.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAccountManagerFactory implements Factory<AccountManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesAccountManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    return providesAccountManager(contextProvider.get());
  }

  /**
   * Only stores the provider, so no Context is requested until get runs.
   */
  public static AppModule_ProvidesAccountManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesAccountManagerFactory(contextProvider);
  }

  public static AccountManager providesAccountManager(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountManager(context));
  }
}
