/*
 * Lets the injection framework build zone cycle selector presenters on demand. The factory holds
 * one Provider per argument of ZoneCycleSelectorDialogModule.providerZoneCycleSelectorPresenter.
 * Each get() resolves all nine providers in parameter order and passes the values through the
 * static helper, which delegates to the module and rejects a null presenter. The factory keeps no
 * presenter of its own, so every get() call asks the module to build a new one.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory
    implements Factory<ZoneCycleSelectorContract.Presenter> {
  /**
   * Providers are held rather than values, so each dependency is resolved only when get() runs and
   * can differ from one call to the next.
   */
  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * A second VtDevicePreferences source, matching the module's separate devicePrefs argument.
   * Whatever it yields is passed to the presenter whole, while devicePreferencesProvider only
   * feeds the app-type integration.
   */
  private final Provider<VtDevicePreferences> devicePrefsProvider;

  public ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory(
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
  }

  /**
   * Calls each provider exactly once, in the module method's parameter order, so every dependency
   * is obtained before the presenter is constructed.
   */
  @Override
  public ZoneCycleSelectorContract.Presenter get() {
    return providerZoneCycleSelectorPresenter(
        accountPropertyUtilProvider.get(),
        applicationStateProvider.get(),
        applicationScopeProvider.get(),
        driverDailyUtilProvider.get(),
        devicePreferencesProvider.get(),
        eventFactoryProvider.get(),
        syncHelperProvider.get(),
        vbusEventsProvider.get(),
        devicePrefsProvider.get());
  }

  /**
   * Wraps the nine providers in a new factory. The argument order must match the constructor's:
   * two parameters share the VtDevicePreferences type, so swapping them would still compile.
   */
  public static ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory create(
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider) {
    return new ZoneCycleSelectorDialogModule_ProviderZoneCycleSelectorPresenterFactory(
        accountPropertyUtilProvider,
        applicationStateProvider,
        applicationScopeProvider,
        driverDailyUtilProvider,
        devicePreferencesProvider,
        eventFactoryProvider,
        syncHelperProvider,
        vbusEventsProvider,
        devicePrefsProvider);
  }

  /**
   * Usable without a factory instance when all dependencies are already at hand.
   * Preconditions.checkNotNullFromProvides throws a NullPointerException if the module returns
   * null; otherwise it returns the presenter unchanged.
   */
  public static ZoneCycleSelectorContract.Presenter providerZoneCycleSelectorPresenter(
      AccountPropertyUtil accountPropertyUtil, ApplicationState applicationState,
      CoroutineScope applicationScope, DriverDailyUtil driverDailyUtil,
      VtDevicePreferences devicePreferences, EventFactory eventFactory, SyncHelper syncHelper,
      VbusEvents vbusEvents, VtDevicePreferences devicePrefs) {
    return Preconditions.checkNotNullFromProvides(ZoneCycleSelectorDialogModule.providerZoneCycleSelectorPresenter(accountPropertyUtil, applicationState, applicationScope, driverDailyUtil, devicePreferences, eventFactory, syncHelper, vbusEvents, devicePrefs));
  }
}
