/*
 * Builds a BorderCrossingUtil by pulling one value from each of ten injected providers and handing
 * them, in a fixed order, to AppModule.provideBorderCrossingUtil. The component creates the
 * factory through create() or the constructor, then calls get() whenever it needs the utility. The
 * static provideBorderCrossingUtil lets a caller that already holds the ten values skip the
 * providers. The factory keeps only its provider references and caches no result, so every get()
 * runs the module method again. A null result from the module stops injection with an exception
 * instead of being handed on.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.provideBorderCrossingUtil with a value from each of its providers on every get().
 */
public final class AppModule_ProvideBorderCrossingUtilFactory implements Factory<BorderCrossingUtil> {
  /**
   * Each provider is read once per get() and never in the constructor, so building the factory
   * resolves none of the ten dependencies.
   */
  private final Provider<AccountPropertyUtil> acctPropUtilsProvider;

  /**
   * Despite the doubled name, this yields an ApplicationState itself; the name follows the
   * appStateProvider parameter of the module method.
   */
  private final Provider<ApplicationState> appStateProviderProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<StateBoundariesUtil> stateBoundariesUtilProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * References are stored without checks, so a null provider surfaces only as a
   * NullPointerException on the first get().
   */
  public AppModule_ProvideBorderCrossingUtilFactory(Provider<AccountPropertyUtil> acctPropUtilsProvider, Provider<ApplicationState> appStateProviderProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<VtDevicePreferences> devicePreferencesProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<StateBoundariesUtil> stateBoundariesUtilProvider, Provider<SyncHelper> syncHelperProvider) {
    this.acctPropUtilsProvider = acctPropUtilsProvider;
    this.appStateProviderProvider = appStateProviderProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.stateBoundariesUtilProvider = stateBoundariesUtilProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public BorderCrossingUtil get() {
    // Java evaluates the arguments left to right in the module method's parameter order, so the
    // providers run in that order. The ten types are all distinct, so a reordered call fails to
    // compile instead of passing a wrong value.
    return provideBorderCrossingUtil(acctPropUtilsProvider.get(), appStateProviderProvider.get(), applicationScopeProvider.get(), devicePreferencesProvider.get(), driverDailyUtilProvider.get(), driverStatusSenderProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), stateBoundariesUtilProvider.get(), syncHelperProvider.get());
  }

  /**
   * Does the same as the constructor, offered as a static method so callers need not use new.
   */
  public static AppModule_ProvideBorderCrossingUtilFactory create(Provider<AccountPropertyUtil> acctPropUtilsProvider, Provider<ApplicationState> appStateProviderProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<VtDevicePreferences> devicePreferencesProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<StateBoundariesUtil> stateBoundariesUtilProvider, Provider<SyncHelper> syncHelperProvider) {
    return new AppModule_ProvideBorderCrossingUtilFactory(acctPropUtilsProvider, appStateProviderProvider, applicationScopeProvider, devicePreferencesProvider, driverDailyUtilProvider, driverStatusSenderProvider, eventFactoryProvider, activityInitializerFactoryProvider, stateBoundariesUtilProvider, syncHelperProvider);
  }

  public static BorderCrossingUtil provideBorderCrossingUtil(AccountPropertyUtil acctPropUtils, ApplicationState appStateProvider, CoroutineScope applicationScope, VtDevicePreferences devicePreferences, DriverDailyUtil driverDailyUtil, DriverStatusSender driverStatusSender, EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory, StateBoundariesUtil stateBoundariesUtil, SyncHelper syncHelper) {
    // checkNotNullFromProvides returns the value unchanged when it is non-null and throws a
    // NullPointerException when AppModule.provideBorderCrossingUtil returns null, so callers of
    // get() never receive null.
    return Preconditions.checkNotNullFromProvides(AppModule.provideBorderCrossingUtil(acctPropUtils, appStateProvider, applicationScope, devicePreferences, driverDailyUtil, driverStatusSender, eventFactory, activityInitializerFactory, stateBoundariesUtil, syncHelper));
  }
}
