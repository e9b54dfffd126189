/*
 * Supplies an AccountGeneral built by AppModule.providesAccountGeneral from a Context and an
 * AccountManager, both pulled from providers each time get runs. create and the constructor only
 * store the providers, so nothing is resolved until get is called.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import com.solnonia.vtlib.authentication.util.AccountGeneral;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAccountGeneralFactory implements Factory<AccountGeneral> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public AppModule_ProvidesAccountGeneralFactory(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public AccountGeneral get() {
    // Arguments are evaluated left to right, so the Context provider is resolved before the
    // AccountManager provider.
    return providesAccountGeneral(contextProvider.get(), accountManagerProvider.get());
  }

  public static AppModule_ProvidesAccountGeneralFactory create(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new AppModule_ProvidesAccountGeneralFactory(contextProvider, accountManagerProvider);
  }

  public static AccountGeneral providesAccountGeneral(Context context,
      AccountManager accountManager) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers of this method never receive null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAccountGeneral(context, accountManager));
  }
}
