/*
 * Yields a HosAlgUpdateManagerFactory, so this class is a factory whose product is itself a
 * factory type. Its sixteen inputs are an Android Context, SyncHelper, the account property, app,
 * driver daily and user utilities, device preferences, the driver history and driver calc database
 * helpers, a DriverStatusSender, EventFactory, an ActivityInitializerFactory, an
 * IntegrationPointsPublisher, the application CoroutineScope, VehicleEvents and VbusEvents. Every
 * one is resolved eagerly on each get(), in constructor order, and passed to the module method.
 * Unlike the DvirUtil factory, none is forwarded as a provider. The factory caches nothing itself.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.UserUtils;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesHosAlgUpdateManagerFactory with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesHosAlgUpdateManagerFactoryFactory implements Factory<HosAlgUpdateManagerFactory> {
  /**
   * Context is the first argument that get() resolves, ahead of every helper.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<AppUtils> appUtilsProvider;

  /**
   * Named vtDevicePrefsProvider here, unlike devicePrefsProvider in the other factories, but it
   * holds the same VtDevicePreferences type.
   */
  private final Provider<VtDevicePreferences> vtDevicePrefsProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DriverCalcDbHelper> driverCalcDbHelperProvider;

  /**
   * DriverStatusSender is supplied on each get(); this class only forwards it.
   */
  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  /**
   * Resolved at get() time like the rest, so each new HosAlgUpdateManagerFactory receives whatever
   * ActivityInitializerFactory the component supplies at that moment.
   */
  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  /**
   * Supplies the IntegrationPointsPublisher that the module method receives; it is fetched once
   * per get().
   */
  private final Provider<IntegrationPointsPublisher> integrationPointPublisherProvider;

  /**
   * The CoroutineScope handed to the result; this class never launches work in it.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * VehicleEvents and the VbusEvents below are both resolved on each call and passed in that
   * order, VehicleEvents before VbusEvents.
   */
  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Records the sixteen providers without calling any, so creating this factory cannot fail on a
   * missing database helper or sender. Such failures would surface in get().
   */
  public AppModule_ProvidesHosAlgUpdateManagerFactoryFactory(Provider<Context> contextProvider, Provider<SyncHelper> syncHelperProvider, Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<AppUtils> appUtilsProvider, Provider<VtDevicePreferences> vtDevicePrefsProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<DriverCalcDbHelper> driverCalcDbHelperProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<IntegrationPointsPublisher> integrationPointPublisherProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.vtDevicePrefsProvider = vtDevicePrefsProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.driverCalcDbHelperProvider = driverCalcDbHelperProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.integrationPointPublisherProvider = integrationPointPublisherProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public HosAlgUpdateManagerFactory get() {
    // Sixteen provider calls run left to right, Context first and UserUtils last. An exception
    // from any of them stops the sequence before AppModule is invoked, so no partly built result
    // escapes.
    return providesHosAlgUpdateManagerFactory(contextProvider.get(), syncHelperProvider.get(), acctPropUtilProvider.get(), appUtilsProvider.get(), vtDevicePrefsProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), driverCalcDbHelperProvider.get(), driverStatusSenderProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), integrationPointPublisherProvider.get(), applicationScopeProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get(), userUtilsProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the providers in identical order.
   */
  public static AppModule_ProvidesHosAlgUpdateManagerFactoryFactory create(Provider<Context> contextProvider, Provider<SyncHelper> syncHelperProvider, Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<AppUtils> appUtilsProvider, Provider<VtDevicePreferences> vtDevicePrefsProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<DriverCalcDbHelper> driverCalcDbHelperProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<IntegrationPointsPublisher> integrationPointPublisherProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesHosAlgUpdateManagerFactoryFactory(contextProvider, syncHelperProvider, acctPropUtilProvider, appUtilsProvider, vtDevicePrefsProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, driverCalcDbHelperProvider, driverStatusSenderProvider, eventFactoryProvider, activityInitializerFactoryProvider, integrationPointPublisherProvider, applicationScopeProvider, vehicleEventsProvider, vbusEventsProvider, userUtilsProvider);
  }

  /**
   * Callers with all sixteen objects in hand can use this directly. A null from AppModule is
   * turned into a NullPointerException by Dagger's check.
   */
  public static HosAlgUpdateManagerFactory providesHosAlgUpdateManagerFactory(Context context, SyncHelper syncHelper, AccountPropertyUtil acctPropUtil, AppUtils appUtils, VtDevicePreferences vtDevicePrefs, DriverDailyUtil driverDailyUtil, DriverHistoryDbHelper driverHistoryDbHelper, DriverCalcDbHelper driverCalcDbHelper, DriverStatusSender driverStatusSender, EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory, IntegrationPointsPublisher integrationPointPublisher, CoroutineScope applicationScope, VehicleEvents vehicleEvents, VbusEvents vbusEvents, UserUtils userUtils) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesHosAlgUpdateManagerFactory(context, syncHelper, acctPropUtil, appUtils, vtDevicePrefs, driverDailyUtil, driverHistoryDbHelper, driverCalcDbHelper, driverStatusSender, eventFactory, activityInitializerFactory, integrationPointPublisher, applicationScope, vehicleEvents, vbusEvents, userUtils));
  }
}
