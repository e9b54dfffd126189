/*
 * Builds an EldEventActions by pulling fourteen dependencies from their providers and handing
 * them, in a fixed positional order, to AppModule.providesEldEventActions. The constructor or
 * create() only stores the providers. get() resolves each one at call time and routes through the
 * static providesEldEventActions, which callers that already hold the resolved objects can also
 * use. Nothing is cached here, so every get() asks each provider again and calls the module method
 * again. A null from the module method surfaces as a NullPointerException rather than a null
 * EldEventActions.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesEldEventActionsFactory implements Factory<EldEventActions> {
  /**
   * Each field holds a provider, not an instance, so a dependency is only resolved when get()
   * runs, not when this factory is constructed.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Every parameter has a distinct Provider type, so passing two of them in swapped slots fails to
   * compile. Adding a dependency means changing this signature, create, get and the static method
   * together; the order of the assignments below has no effect on behaviour.
   */
  public AppModule_ProvidesEldEventActionsFactory(Provider<Context> appContextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.appContextProvider = appContextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.unidentifiedDriverEventsProvider = unidentifiedDriverEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Arguments are evaluated left to right, so the providers are asked in parameter order, from
   * appContextProvider through vbusEventsProvider. If one of them throws, the later ones are never
   * called and no EldEventActions is built.
   */
  @Override
  public EldEventActions get() {
    return providesEldEventActions(appContextProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), crashlyticsProvider.get(), devicePreferencesProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), driverStatusSenderProvider.get(), eldMalfunctionDbHelperProvider.get(), equipmentUtilProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), unidentifiedDriverEventsProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static counterpart of the constructor: it returns a new factory on each call, with nothing
   * shared between calls, and takes the same fourteen providers in the same order.
   */
  public static AppModule_ProvidesEldEventActionsFactory create(Provider<Context> appContextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesEldEventActionsFactory(appContextProvider, applicationScopeProvider, applicationStateProvider, crashlyticsProvider, devicePreferencesProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, driverStatusSenderProvider, eldMalfunctionDbHelperProvider, equipmentUtilProvider, eventFactoryProvider, syncHelperProvider, unidentifiedDriverEventsProvider, vbusEventsProvider);
  }

  /**
   * Takes already-resolved dependencies, so code holding the objects can build an EldEventActions
   * without providers. Preconditions.checkNotNullFromProvides returns its argument unchanged when
   * non-null and throws NullPointerException when AppModule.providesEldEventActions returns null,
   * so callers never receive null from here.
   */
  public static EldEventActions providesEldEventActions(Context appContext,
      CoroutineScope applicationScope, ApplicationState applicationState,
      FirebaseCrashlytics crashlytics, VtDevicePreferences devicePreferences,
      DriverDailyUtil driverDailyUtil, DriverHistoryDbHelper driverHistoryDbHelper,
      DriverStatusSender driverStatusSender, EldMalfunctionDbHelper eldMalfunctionDbHelper,
      EquipmentUtil equipmentUtil, EventFactory eventFactory, SyncHelper syncHelper,
      UnidentifiedDriverEvents unidentifiedDriverEvents, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesEldEventActions(appContext, applicationScope, applicationState, crashlytics, devicePreferences, driverDailyUtil, driverHistoryDbHelper, driverStatusSender, eldMalfunctionDbHelper, equipmentUtil, eventFactory, syncHelper, unidentifiedDriverEvents, vbusEvents));
  }
}
