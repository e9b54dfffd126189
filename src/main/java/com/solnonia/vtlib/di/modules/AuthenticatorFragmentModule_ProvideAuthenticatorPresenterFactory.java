/*
 * Builds an AuthenticatorContract.Presenter from nine dependencies, including the Intent that the
 * intent supplier in this package reads from the fragment's activity. Each dependency is stored as
 * a Provider and resolved only inside get(). get() then delegates to
 * AuthenticatorFragmentModule.provideAuthenticatorPresenter, which reads the IS_ADDING_ACCOUNT
 * extra and constructs the presenter. The static method offers the same path for callers that hold
 * plain values.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.Intent;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.AuthenticatorContract;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory implements Factory<AuthenticatorContract.Presenter> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountCreator> accountCreatorProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ApplicationState> appStateProvider;

  /**
   * The view is resolved on each get() call, so every presenter built here receives whatever view
   * the provider returns at that moment.
   */
  private final Provider<AuthenticatorContract.View> viewProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Resolving this Intent goes through the fragment's host activity, so it needs an attached
   * fragment at the time get() runs.
   */
  private final Provider<Intent> intentProvider;

  public AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory(
      Provider<Context> appContextProvider, Provider<AccountCreator> accountCreatorProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider, Provider<AuthenticatorContract.View> viewProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider, Provider<Intent> intentProvider) {
    this.appContextProvider = appContextProvider;
    this.accountCreatorProvider = accountCreatorProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appStateProvider = appStateProvider;
    this.viewProvider = viewProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.intentProvider = intentProvider;
  }

  @Override
  public AuthenticatorContract.Presenter get() {
    // Providers are called left to right in parameter order. The intent provider is called last,
    // so a failure from a detached fragment surfaces only after the other eight have been
    // resolved.
    return provideAuthenticatorPresenter(appContextProvider.get(), accountCreatorProvider.get(), accountGeneralProvider.get(), accountPropertyApiRequestProvider.get(), accountPropertyUtilProvider.get(), appStateProvider.get(), viewProvider.get(), dispatcherProvider.get(), intentProvider.get());
  }

  public static AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory create(
      Provider<Context> appContextProvider, Provider<AccountCreator> accountCreatorProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider, Provider<AuthenticatorContract.View> viewProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider, Provider<Intent> intentProvider) {
    // Nine providers are passed positionally. Their types are all distinct, so a misordered
    // argument is a compile error.
    return new AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory(appContextProvider, accountCreatorProvider, accountGeneralProvider, accountPropertyApiRequestProvider, accountPropertyUtilProvider, appStateProvider, viewProvider, dispatcherProvider, intentProvider);
  }

  public static AuthenticatorContract.Presenter provideAuthenticatorPresenter(Context appContext,
      AccountCreator accountCreator, AccountGeneral accountGeneral,
      AccountPropertyApiRequest accountPropertyApiRequest,
      AccountPropertyUtil accountPropertyUtil, ApplicationState appState,
      AuthenticatorContract.View view, CoroutineDispatcherProvider dispatcherProvider,
      Intent intent) {
    // The module method always constructs a new AuthenticatorPresenter, so this null check cannot
    // fire for it. A null intent is accepted and treated as not adding an account.
    return Preconditions.checkNotNullFromProvides(AuthenticatorFragmentModule.provideAuthenticatorPresenter(appContext, accountCreator, accountGeneral, accountPropertyApiRequest, accountPropertyUtil, appState, view, dispatcherProvider, intent));
  }
}
