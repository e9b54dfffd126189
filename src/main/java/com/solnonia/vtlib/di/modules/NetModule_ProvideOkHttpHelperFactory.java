/*
 * Supplies the OkHttpHelper by collecting seven inputs from providers, including an OkHttpClient,
 * Android's AccountManager, AccountGeneral, the device preferences and a SolnoNiaExceptionParser,
 * and passing them to NetModule.provideOkHttpHelper. The providers are stored at construction and
 * only read in get(), which resolves all of them again on every call. The static
 * provideOkHttpHelper turns a null from the module into a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls NetModule.provideOkHttpHelper with a value from each of its providers on every get().
 */
public final class NetModule_ProvideOkHttpHelperFactory implements Factory<OkHttpHelper> {
  private final Provider<Context> appContextProvider;

  /**
   * Asking this provider may in turn build an OkHttpClient, so each get() can do that work too
   * unless the provider reuses an instance.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Supplies Android's AccountManager, which the helper receives as one of its arguments.
   */
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<SolnoNiaExceptionParser> parserProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  /**
   * Only stores the seven providers and calls none of them.
   */
  public NetModule_ProvideOkHttpHelperFactory(Provider<Context> appContextProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<AccountManager> accountManagerProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<VtDevicePreferences> devicePreferencesProvider, Provider<SolnoNiaExceptionParser> parserProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.appContextProvider = appContextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.parserProvider = parserProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public OkHttpHelper get() {
    // The providers are called in parameter order, left to right. The OkHttpClient is requested
    // before the account objects, and an exception from any provider leaves the ones after it
    // uncalled.
    return provideOkHttpHelper(appContextProvider.get(), okHttpClientProvider.get(), accountManagerProvider.get(), accountGeneralProvider.get(), devicePreferencesProvider.get(), parserProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvideOkHttpHelperFactory create(Provider<Context> appContextProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<AccountManager> accountManagerProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<VtDevicePreferences> devicePreferencesProvider, Provider<SolnoNiaExceptionParser> parserProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    // Works the same as the constructor and takes the providers in the same order.
    return new NetModule_ProvideOkHttpHelperFactory(appContextProvider, okHttpClientProvider, accountManagerProvider, accountGeneralProvider, devicePreferencesProvider, parserProvider, coroutineDispatcherProviderProvider);
  }

  public static OkHttpHelper provideOkHttpHelper(Context appContext, OkHttpClient okHttpClient, AccountManager accountManager, AccountGeneral accountGeneral, VtDevicePreferences devicePreferences, SolnoNiaExceptionParser parser, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // This static entry point is also used by get(). The argument order must match
    // NetModule.provideOkHttpHelper, and a null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetModule.provideOkHttpHelper(appContext, okHttpClient, accountManager, accountGeneral, devicePreferences, parser, coroutineDispatcherProvider));
  }
}
