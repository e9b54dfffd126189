/*
 * Wires seven dependencies into a DriverAuthenticationDialog: user utilities, the user-preference
 * database helper, account helpers, a server authenticator, device preferences, a
 * CredentialValidator and an AccountPropertyUtil. The constructor records one Provider for each.
 * injectMembers resolves them in that same order and hands each value to a public static setter
 * that stores it in the dialog. No value is checked or transformed on the way. The injector holds
 * nothing besides the providers, so one instance can inject any number of dialogs.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverAuthenticationDialog_MembersInjector implements MembersInjector<DriverAuthenticationDialog> {
  private final Provider<UserUtils> userUtilsProvider;

  /**
   * The field and its setter are named after the dialog's userPrefsDbHelper field, not after the
   * UserPreferenceDbHelper type. That is why the setter is injectUserPrefsDbHelper.
   */
  private final Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<SolnoNiaServerAuthenticator> serverAuthenticatorProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * CredentialValidator is the only dependency imported from the drivertraq util package. The
   * other six come from vtlib.
   */
  private final Provider<CredentialValidator> credentialValidatorProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  public DriverAuthenticationDialog_MembersInjector(
      Provider<UserUtils> userUtilsProvider, Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<SolnoNiaServerAuthenticator> serverAuthenticatorProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CredentialValidator> credentialValidatorProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider) {
    this.userUtilsProvider = userUtilsProvider;
    this.userPrefsDbHelperProvider = userPrefsDbHelperProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.serverAuthenticatorProvider = serverAuthenticatorProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.credentialValidatorProvider = credentialValidatorProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
  }

  /**
   * Each provider is asked exactly once per call. If one throws, the fields later in the list keep
   * whatever values they held before.
   */
  @Override
  public void injectMembers(DriverAuthenticationDialog instance) {
    injectUserUtils(instance, userUtilsProvider.get());
    injectUserPrefsDbHelper(instance, userPrefsDbHelperProvider.get());
    injectAccountGeneral(instance, accountGeneralProvider.get());
    injectServerAuthenticator(instance, serverAuthenticatorProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectCredentialValidator(instance, credentialValidatorProvider.get());
    injectAccountPropertyUtil(instance, accountPropertyUtilProvider.get());
  }

  public static void injectUserUtils(DriverAuthenticationDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  public static void injectUserPrefsDbHelper(DriverAuthenticationDialog instance,
      UserPreferenceDbHelper userPrefsDbHelper) {
    instance.userPrefsDbHelper = userPrefsDbHelper;
  }

  public static void injectAccountGeneral(DriverAuthenticationDialog instance,
      AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectServerAuthenticator(DriverAuthenticationDialog instance,
      SolnoNiaServerAuthenticator serverAuthenticator) {
    instance.serverAuthenticator = serverAuthenticator;
  }

  public static void injectDevicePrefs(DriverAuthenticationDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectCredentialValidator(DriverAuthenticationDialog instance,
      CredentialValidator credentialValidator) {
    instance.credentialValidator = credentialValidator;
  }

  public static void injectAccountPropertyUtil(DriverAuthenticationDialog instance,
      AccountPropertyUtil accountPropertyUtil) {
    instance.accountPropertyUtil = accountPropertyUtil;
  }
}
