/*
 * Dagger factory for AccountCreator. It holds eleven providers: the context, account settings, app
 * state, device preferences, four API request types, the user database helper, the server
 * authenticator and the sync helper. Each get resolves all eleven in that order and passes them to
 * AppModule.provideAccountCreator. The static provideAccountCreator serves callers that already
 * hold the objects, and both paths reject a null result. The class keeps no instance, so any
 * sharing of the AccountCreator has to come from AppModule or from whoever wraps this factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAccountCreatorFactory implements Factory<AccountCreator> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider;

  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  private final Provider<MyUserApiRequest> myUserApiRequestProvider;

  private final Provider<UserApiRequest> userApiRequestProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<SolnoNiaServerAuthenticator> authenticatorProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * Stores the providers without calling any of them, so no dependency is created or checked until
   * get runs.
   */
  public AppModule_ProvideAccountCreatorFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<MyUserApiRequest> myUserApiRequestProvider,
      Provider<UserApiRequest> userApiRequestProvider,
      Provider<UserDbHelper> userDbHelperProvider,
      Provider<SolnoNiaServerAuthenticator> authenticatorProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.appStateProvider = appStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.accountDetailsApiRequestProvider = accountDetailsApiRequestProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.myUserApiRequestProvider = myUserApiRequestProvider;
    this.userApiRequestProvider = userApiRequestProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public AccountCreator get() {
    // Java evaluates the arguments left to right, so the context is obtained first and the sync
    // helper last. If any provider throws, the call stops before AppModule runs and the providers
    // after it are never called.
    return provideAccountCreator(contextProvider.get(), accountGeneralProvider.get(), appStateProvider.get(), devicePrefsProvider.get(), accountDetailsApiRequestProvider.get(), accountPropertyApiRequestProvider.get(), myUserApiRequestProvider.get(), userApiRequestProvider.get(), userDbHelperProvider.get(), authenticatorProvider.get(), syncHelperProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor. It takes the eleven providers in the same
   * order as the constructor and the get call.
   */
  public static AppModule_ProvideAccountCreatorFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<MyUserApiRequest> myUserApiRequestProvider,
      Provider<UserApiRequest> userApiRequestProvider,
      Provider<UserDbHelper> userDbHelperProvider,
      Provider<SolnoNiaServerAuthenticator> authenticatorProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new AppModule_ProvideAccountCreatorFactory(contextProvider, accountGeneralProvider, appStateProvider, devicePrefsProvider, accountDetailsApiRequestProvider, accountPropertyApiRequestProvider, myUserApiRequestProvider, userApiRequestProvider, userDbHelperProvider, authenticatorProvider, syncHelperProvider);
  }

  /**
   * Variant that takes objects already resolved instead of providers. It forwards them unchanged
   * and in the same order to AppModule.provideAccountCreator.
   */
  public static AccountCreator provideAccountCreator(Context context,
      AccountGeneral accountGeneral, ApplicationState appState,
      VtDevicePreferences devicePrefs, AccountDetailsApiRequest accountDetailsApiRequest,
      AccountPropertyApiRequest accountPropertyApiRequest, MyUserApiRequest myUserApiRequest,
      UserApiRequest userApiRequest, UserDbHelper userDbHelper,
      SolnoNiaServerAuthenticator authenticator, SyncHelper syncHelper) {
    // checkNotNullFromProvides turns a null from AppModule into a NullPointerException here, so
    // the failure shows up at this call instead of later, wherever the AccountCreator is first
    // used.
    return Preconditions.checkNotNullFromProvides(AppModule.provideAccountCreator(context, accountGeneral, appState, devicePrefs, accountDetailsApiRequest, accountPropertyApiRequest, myUserApiRequest, userApiRequest, userDbHelper, authenticator, syncHelper));
  }
}
