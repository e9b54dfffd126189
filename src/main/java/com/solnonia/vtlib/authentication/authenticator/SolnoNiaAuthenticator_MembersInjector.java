/*
 * Fills the four injected fields of a SolnoNiaAuthenticator. injectMembers asks each provider for
 * a value and hands it to the matching static method, which assigns the field directly, so those
 * fields cannot be private in SolnoNiaAuthenticator. Providers are queried at injection time
 * rather than at construction, so each injectMembers call receives whatever the providers return
 * at that moment.
 */
package com.solnonia.vtlib.authentication.authenticator;

import android.accounts.AccountManager;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for SolnoNiaAuthenticator; each static method assigns one field
 * straight onto the instance.
 */
public final class SolnoNiaAuthenticator_MembersInjector implements MembersInjector<SolnoNiaAuthenticator> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<ApplicationState> appStateProvider;

  public SolnoNiaAuthenticator_MembersInjector(Provider<AccountManager> accountManagerProvider,
      Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<ApplicationState> appStateProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.solnoNiaServerAuthenticatorProvider = solnoNiaServerAuthenticatorProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.appStateProvider = appStateProvider;
  }

  @Override
  public void injectMembers(SolnoNiaAuthenticator instance) {
    // Fields are set in a fixed order: account manager, server authenticator, AccountGeneral, then
    // application state. A provider that throws leaves the later fields unset.
    injectAccountManager(instance, accountManagerProvider.get());
    injectSolnoNiaServerAuthenticator(instance, solnoNiaServerAuthenticatorProvider.get());
    injectAccountGeneral(instance, accountGeneralProvider.get());
    injectAppState(instance, appStateProvider.get());
  }

  /**
   * The static setters let a caller inject one field without going through injectMembers.
   */
  public static void injectAccountManager(SolnoNiaAuthenticator instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectSolnoNiaServerAuthenticator(SolnoNiaAuthenticator instance,
      SolnoNiaServerAuthenticator solnoNiaServerAuthenticator) {
    instance.solnoNiaServerAuthenticator = solnoNiaServerAuthenticator;
  }

  public static void injectAccountGeneral(SolnoNiaAuthenticator instance,
      AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectAppState(SolnoNiaAuthenticator instance, ApplicationState appState) {
    instance.appState = appState;
  }
}
