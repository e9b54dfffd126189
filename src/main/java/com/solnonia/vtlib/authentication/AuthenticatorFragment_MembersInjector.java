/*
 * Injects the six dependencies of AuthenticatorFragment: an application coroutine scope, a
 * dispatcher provider, the presenter, device preferences, network utilities and an OkHttp helper.
 * Each comes from a Provider stored at construction. injectMembers then pulls one value from each
 * and hands it to a matching static setter that writes the fragment's field. The static setters
 * can also be called on their own to set a single field.
 */
package com.solnonia.vtlib.authentication;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.NetworkUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AuthenticatorFragment_MembersInjector implements MembersInjector<AuthenticatorFragment> {
  /**
   * Every field name ends in Provider, so dispatcherProviderProvider below is the Provider that
   * supplies a CoroutineDispatcherProvider.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<AuthenticatorContract.Presenter> authenticatorPresenterProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  /**
   * The argument order here must match the order in which callers pass the providers, because the
   * six parameters are all Provider types and are told apart only by position and type argument.
   */
  public AuthenticatorFragment_MembersInjector(Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProviderProvider,
      Provider<AuthenticatorContract.Presenter> authenticatorPresenterProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<NetworkUtils> networkUtilsProvider,
      Provider<OkHttpHelper> okHttpHelperProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.authenticatorPresenterProvider = authenticatorPresenterProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public void injectMembers(AuthenticatorFragment instance) {
    // Fields are filled in declaration order, and each provider's get() runs exactly once for each
    // call.
    injectApplicationScope(instance, applicationScopeProvider.get());
    injectDispatcherProvider(instance, dispatcherProviderProvider.get());
    injectAuthenticatorPresenter(instance, authenticatorPresenterProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectNetworkUtils(instance, networkUtilsProvider.get());
    injectOkHttpHelper(instance, okHttpHelperProvider.get());
  }

  /**
   * Stores the application-wide scope, which is separate from the fragment's own lifecycle scope.
   */
  public static void injectApplicationScope(AuthenticatorFragment instance,
      CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }

  public static void injectDispatcherProvider(AuthenticatorFragment instance,
      CoroutineDispatcherProvider dispatcherProvider) {
    instance.dispatcherProvider = dispatcherProvider;
  }

  /**
   * Injected as the AuthenticatorContract.Presenter interface, so a different implementation can
   * be supplied.
   */
  public static void injectAuthenticatorPresenter(AuthenticatorFragment instance,
      AuthenticatorContract.Presenter authenticatorPresenter) {
    instance.authenticatorPresenter = authenticatorPresenter;
  }

  public static void injectDevicePrefs(AuthenticatorFragment instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  /**
   * Writes the field directly with no null check, as do all the other setters here.
   */
  public static void injectNetworkUtils(AuthenticatorFragment instance, NetworkUtils networkUtils) {
    instance.networkUtils = networkUtils;
  }

  /**
   * This is the last of the six fields; injectMembers finishes once this setter returns.
   */
  public static void injectOkHttpHelper(AuthenticatorFragment instance, OkHttpHelper okHttpHelper) {
    instance.okHttpHelper = okHttpHelper;
  }
}
