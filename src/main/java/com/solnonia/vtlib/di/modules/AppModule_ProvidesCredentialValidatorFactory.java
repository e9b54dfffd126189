/*
 * Assembles a CredentialValidator from the application context, an AccountGeneral, device
 * preferences, a user preference database helper and a server authenticator. get() pulls each
 * dependency from its provider in parameter order, because Java evaluates arguments left to right,
 * then hands them unchanged to the module method. Nothing is cached, so whether callers share one
 * validator depends on how the component scopes this binding.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesCredentialValidator with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesCredentialValidatorFactory implements Factory<CredentialValidator> {
  private final Provider<Context> appContextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider;

  private final Provider<SolnoNiaServerAuthenticator> serverAuthenticatorProvider;

  /**
   * Only records the five providers. The database helper and the authenticator are not touched
   * until the first get().
   */
  public AppModule_ProvidesCredentialValidatorFactory(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider, Provider<SolnoNiaServerAuthenticator> serverAuthenticatorProvider) {
    this.appContextProvider = appContextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.userPrefsDbHelperProvider = userPrefsDbHelperProvider;
    this.serverAuthenticatorProvider = serverAuthenticatorProvider;
  }

  @Override
  public CredentialValidator get() {
    // If any provider throws, the providers after it in the list are never called and AppModule is
    // not reached.
    return providesCredentialValidator(appContextProvider.get(), accountGeneralProvider.get(), devicePrefsProvider.get(), userPrefsDbHelperProvider.get(), serverAuthenticatorProvider.get());
  }

  /**
   * Static shorthand for the constructor; every call makes a separate factory over the same
   * providers.
   */
  public static AppModule_ProvidesCredentialValidatorFactory create(Provider<Context> appContextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider, Provider<SolnoNiaServerAuthenticator> serverAuthenticatorProvider) {
    return new AppModule_ProvidesCredentialValidatorFactory(appContextProvider, accountGeneralProvider, devicePrefsProvider, userPrefsDbHelperProvider, serverAuthenticatorProvider);
  }

  /**
   * For callers with ready instances. A null returned by AppModule becomes a NullPointerException
   * from Dagger's check rather than a null injection.
   */
  public static CredentialValidator providesCredentialValidator(Context appContext, AccountGeneral accountGeneral, VtDevicePreferences devicePrefs, UserPreferenceDbHelper userPrefsDbHelper, SolnoNiaServerAuthenticator serverAuthenticator) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesCredentialValidator(appContext, accountGeneral, devicePrefs, userPrefsDbHelper, serverAuthenticator));
  }
}
