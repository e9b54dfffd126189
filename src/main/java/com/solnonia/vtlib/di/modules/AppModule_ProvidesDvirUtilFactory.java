/*
 * Provides DvirUtil by collecting fifteen inputs: an Android Context, UserUtils, SyncHelper, the
 * asset helper and four DVIR database helpers, device preferences, a dispatcher provider,
 * VbusEvents, and four more dependencies that are handed over still wrapped in their providers.
 * Those four are AccountPropertyUtil, ApplicationState, DvirApiRequest and ParserUtils. They are
 * not resolved when DvirUtil is built; resolving them is left to the receiver, which can defer the
 * work or call get() repeatedly. The other eleven are resolved immediately, in parameter order, on
 * every get(). No DvirUtil is kept, so reuse is up to the component.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesDvirUtil with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesDvirUtilFactory implements Factory<DvirUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirPointDbHelper> dvirPointDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * Despite the doubled name, this is a plain Provider of AccountPropertyUtil. get() passes the
   * provider object itself and never its value.
   */
  private final Provider<AccountPropertyUtil> accountPropertyUtilProviderProvider;

  /**
   * Also forwarded unresolved, so no ApplicationState is created when a DvirUtil is.
   */
  private final Provider<ApplicationState> appStateProviderProvider;

  /**
   * Unlike the two fields above, this provider is resolved in get(), and AppModule receives the
   * CoroutineDispatcherProvider instance.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  /**
   * Passed to AppModule as a provider, so no DvirApiRequest exists until the receiver asks for
   * one.
   */
  private final Provider<DvirApiRequest> dvirApiRequestProvider;

  /**
   * ParserUtils likewise travels as a provider rather than an instance.
   */
  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only stores providers, so construction creates none of the fifteen dependencies.
   */
  public AppModule_ProvidesDvirUtilFactory(Provider<Context> contextProvider, Provider<UserUtils> userUtilsProvider, Provider<SyncHelper> syncHelperProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider, Provider<DvirDbHelper> dvirDbHelperProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirPointDbHelper> dvirPointDbHelperProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<AccountPropertyUtil> accountPropertyUtilProviderProvider, Provider<ApplicationState> appStateProviderProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DvirApiRequest> dvirApiRequestProvider, Provider<ParserUtils> parserUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirPointDbHelperProvider = dvirPointDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.accountPropertyUtilProviderProvider = accountPropertyUtilProviderProvider;
    this.appStateProviderProvider = appStateProviderProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.dvirApiRequestProvider = dvirApiRequestProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DvirUtil get() {
    // Mixes eager and deferred arguments. Eleven get() calls run left to right before AppModule is
    // reached, while accountPropertyUtilProviderProvider, appStateProviderProvider,
    // dvirApiRequestProvider and parserUtilsProvider go in as they are. Unwrapping one of those
    // would change the parameter type of providesDvirUtil and create that dependency on every
    // build instead of on demand.
    return providesDvirUtil(contextProvider.get(), userUtilsProvider.get(), syncHelperProvider.get(), assetDbHelperProvider.get(), dvirAreaDbHelperProvider.get(), dvirDbHelperProvider.get(), dvirFormDbHelperProvider.get(), dvirPointDbHelperProvider.get(), devicePrefsProvider.get(), accountPropertyUtilProviderProvider, appStateProviderProvider, dispatcherProviderProvider.get(), dvirApiRequestProvider, parserUtilsProvider, vbusEventsProvider.get());
  }

  /**
   * Same parameter order as the constructor; returns a new factory each time.
   */
  public static AppModule_ProvidesDvirUtilFactory create(Provider<Context> contextProvider, Provider<UserUtils> userUtilsProvider, Provider<SyncHelper> syncHelperProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider, Provider<DvirDbHelper> dvirDbHelperProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirPointDbHelper> dvirPointDbHelperProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<AccountPropertyUtil> accountPropertyUtilProviderProvider, Provider<ApplicationState> appStateProviderProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DvirApiRequest> dvirApiRequestProvider, Provider<ParserUtils> parserUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDvirUtilFactory(contextProvider, userUtilsProvider, syncHelperProvider, assetDbHelperProvider, dvirAreaDbHelperProvider, dvirDbHelperProvider, dvirFormDbHelperProvider, dvirPointDbHelperProvider, devicePrefsProvider, accountPropertyUtilProviderProvider, appStateProviderProvider, dispatcherProviderProvider, dvirApiRequestProvider, parserUtilsProvider, vbusEventsProvider);
  }

  /**
   * Its parameter list mirrors the mix in get(): four arguments are Provider types, so a caller
   * using this directly must supply providers for those, not instances. A null from AppModule is
   * rejected with a NullPointerException.
   */
  public static DvirUtil providesDvirUtil(Context context, UserUtils userUtils, SyncHelper syncHelper, AssetDbHelper assetDbHelper, DvirAreaDbHelper dvirAreaDbHelper, DvirDbHelper dvirDbHelper, DvirFormDbHelper dvirFormDbHelper, DvirPointDbHelper dvirPointDbHelper, VtDevicePreferences devicePrefs, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<ApplicationState> appStateProvider, CoroutineDispatcherProvider dispatcherProvider, Provider<DvirApiRequest> dvirApiRequest, Provider<ParserUtils> parserUtils, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDvirUtil(context, userUtils, syncHelper, assetDbHelper, dvirAreaDbHelper, dvirDbHelper, dvirFormDbHelper, dvirPointDbHelper, devicePrefs, accountPropertyUtilProvider, appStateProvider, dispatcherProvider, dvirApiRequest, parserUtils, vbusEvents));
  }
}
