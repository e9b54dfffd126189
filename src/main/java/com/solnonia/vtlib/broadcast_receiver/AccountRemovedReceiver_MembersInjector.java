/*
 * Fills the three injected fields of an AccountRemovedReceiver. injectMembers asks each provider
 * once per call and passes each value to its static setter, which assigns it directly. The order
 * is the logged-in-user helper, then AccountGeneral, then application state.
 */
package com.solnonia.vtlib.broadcast_receiver;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger member injector for AccountRemovedReceiver. Each method assigns one field directly, so
 * those fields must not be private.
 */
public final class AccountRemovedReceiver_MembersInjector implements MembersInjector<AccountRemovedReceiver> {
  /**
   * These hold providers rather than values, named after the receiver fields they feed, until
   * injectMembers runs.
   */
  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelper;
  private final Provider<AccountGeneral> accountGeneral;
  private final Provider<ApplicationState> appState;

  public AccountRemovedReceiver_MembersInjector(Provider<LoggedInUserDbHelper> loggedInUserDbHelper,
      Provider<AccountGeneral> accountGeneral, Provider<ApplicationState> appState) {
    this.loggedInUserDbHelper = loggedInUserDbHelper;
    this.accountGeneral = accountGeneral;
    this.appState = appState;
  }

  @Override
  public void injectMembers(AccountRemovedReceiver instance) {
    // A provider that throws stops injection and leaves the remaining fields unset.
    injectLoggedInUserDbHelper(instance, loggedInUserDbHelper.get());
    injectAccountGeneral(instance, accountGeneral.get());
    injectAppState(instance, appState.get());
  }

  /**
   * Each static setter can also be called on its own to set just one field.
   */
  public static void injectLoggedInUserDbHelper(AccountRemovedReceiver instance,
      LoggedInUserDbHelper loggedInUserDbHelper) {
    instance.loggedInUserDbHelper = loggedInUserDbHelper;
  }

  public static void injectAccountGeneral(AccountRemovedReceiver instance,
      AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectAppState(AccountRemovedReceiver instance, ApplicationState appState) {
    instance.appState = appState;
  }
}
