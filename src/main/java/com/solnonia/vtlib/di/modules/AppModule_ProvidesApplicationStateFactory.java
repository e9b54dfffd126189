/*
 * Builds an ApplicationState by resolving 22 injected providers and handing their values to
 * AppModule.providesApplicationState. The providers are captured at construction, but none is
 * asked for a value until get(). get() then pulls each value in parameter order and passes them to
 * the static providesApplicationState, which null-checks the result. create() and the public
 * constructor are interchangeable ways to wire the factory. The static method lets callers supply
 * values directly without providers. The class holds nothing beyond the provider references, so
 * each get() reaches AppModule again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesApplicationState with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesApplicationStateFactory implements Factory<ApplicationState> {
  /**
   * All 22 provider fields are final and hold providers rather than values. A dependency is only
   * obtained when get() runs, and each get() asks every provider again.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilsProvider;

  /**
   * The CoroutineScope and the CoroutineDispatcherProvider come from separate providers. The graph
   * can therefore bind the scope and the dispatchers handed to ApplicationState independently of
   * each other.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AssetStatusUtil> assetStatusUtilProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<UserSessionFactory> userSessionFactoryProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<VtDevicePreferences> vtDevicePrefsProvider;

  /**
   * Only stores references and calls no provider, so constructing the factory does no dependency
   * work. A null provider is not detected here; it throws NullPointerException only when get()
   * dereferences it.
   */
  public AppModule_ProvidesApplicationStateFactory(Provider<Context> contextProvider, Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> acctPropUtilsProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<EquipmentUtil> equipmentUtilsProvider, Provider<EventFactory> eventFactoryProvider, Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider, Provider<SharedPreferences> sharedPrefsProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<UserSessionFactory> userSessionFactoryProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<VtDevicePreferences> vtDevicePrefsProvider) {
    // Every field is final, so each must be assigned exactly once in this constructor. Dropping
    // any of these assignments stops the class from compiling.
    this.contextProvider = contextProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.acctPropUtilsProvider = acctPropUtilsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.assetStatusUtilProvider = assetStatusUtilProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.equipmentUtilsProvider = equipmentUtilsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.userSessionFactoryProvider = userSessionFactoryProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    // The fields are final and assigned here, so a factory published to other threads sees all 22
    // references without extra synchronization.
    this.vtDevicePrefsProvider = vtDevicePrefsProvider;
  }

  /**
   * Each call builds through AppModule anew. If one ApplicationState must be shared, that reuse
   * has to come from AppModule or from whatever wraps this factory, not from this method.
   */
  @Override
  public ApplicationState get() {
    // Java evaluates arguments left to right, so contextProvider is queried first and
    // vtDevicePrefsProvider last. For example, if the eighth provider, assetStatusUtilProvider,
    // throws, the remaining fourteen are never called and no ApplicationState is built.
    return providesApplicationState(contextProvider.get(), accountPropertyApiRequestProvider.get(), accountGeneralProvider.get(), acctPropUtilsProvider.get(), applicationScopeProvider.get(), dispatcherProviderProvider.get(), appUtilsProvider.get(), assetStatusUtilProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), equipmentUtilsProvider.get(), eventFactoryProvider.get(), crashlyticsProvider.get(), integrationPointsPublisherProvider.get(), loggedInUserDbHelperProvider.get(), sharedPrefsProvider.get(), syncHelperProvider.get(), userDbHelperProvider.get(), userSessionFactoryProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get(), vtDevicePrefsProvider.get());
  }

  /**
   * Forwards to the constructor with the same 22 providers in the same order. Unlike the
   * dependency-free scheduler factory, it returns a new factory on every call.
   */
  public static AppModule_ProvidesApplicationStateFactory create(Provider<Context> contextProvider, Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> acctPropUtilsProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<EquipmentUtil> equipmentUtilsProvider, Provider<EventFactory> eventFactoryProvider, Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider, Provider<SharedPreferences> sharedPrefsProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<UserSessionFactory> userSessionFactoryProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<VtDevicePreferences> vtDevicePrefsProvider) {
    return new AppModule_ProvidesApplicationStateFactory(contextProvider, accountPropertyApiRequestProvider, accountGeneralProvider, acctPropUtilsProvider, applicationScopeProvider, dispatcherProviderProvider, appUtilsProvider, assetStatusUtilProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, equipmentUtilsProvider, eventFactoryProvider, crashlyticsProvider, integrationPointsPublisherProvider, loggedInUserDbHelperProvider, sharedPrefsProvider, syncHelperProvider, userDbHelperProvider, userSessionFactoryProvider, vehicleEventsProvider, vbusEventsProvider, vtDevicePrefsProvider);
  }

  /**
   * Can be used on its own with values already in hand, which skips the providers entirely. All 22
   * parameter types differ, so passing arguments in the wrong order is a compile error rather than
   * a silent mix-up.
   */
  public static ApplicationState providesApplicationState(Context context, AccountPropertyApiRequest accountPropertyApiRequest, AccountGeneral accountGeneral, AccountPropertyUtil acctPropUtils, CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider, AppUtils appUtils, AssetStatusUtil assetStatusUtil, DriverDailyUtil driverDailyUtil, DriverHistoryDbHelper driverHistoryDbHelper, EquipmentUtil equipmentUtils, EventFactory eventFactory, FirebaseCrashlytics crashlytics, IntegrationPointsPublisher integrationPointsPublisher, LoggedInUserDbHelper loggedInUserDbHelper, SharedPreferences sharedPrefs, SyncHelper syncHelper, UserDbHelper userDbHelper, UserSessionFactory userSessionFactory, VehicleEvents vehicleEvents, VbusEvents vbusEvents, VtDevicePreferences vtDevicePrefs) {
    // checkNotNullFromProvides throws NullPointerException when AppModule returns null, so get()
    // never hands out a null ApplicationState. Any non-null value, including one that AppModule
    // reuses, passes through unchanged.
    return Preconditions.checkNotNullFromProvides(AppModule.providesApplicationState(context, accountPropertyApiRequest, accountGeneral, acctPropUtils, applicationScope, dispatcherProvider, appUtils, assetStatusUtil, driverDailyUtil, driverHistoryDbHelper, equipmentUtils, eventFactory, crashlytics, integrationPointsPublisher, loggedInUserDbHelper, sharedPrefs, syncHelper, userDbHelper, userSessionFactory, vehicleEvents, vbusEvents, vtDevicePrefs));
  }
}
