/*
 * Supplies a UserSessionFactory, itself a factory object, built by
 * AppModule.providesUserSessionFactory from fifteen dependencies. These include account helpers,
 * user and device preferences, DriverDailyDbHelper and DvirDbHelper, equipment, events, sync,
 * resources, a HosAlgUpdateManagerFactory and a CoroutineScope. The constructor and create() store
 * the fifteen providers untouched. get() resolves every one in parameter order on each call and
 * passes the values through the static method, which throws if AppModule returns null. No result
 * is cached, so reuse of one session factory depends on AppModule or on whatever wraps this class.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.res.Resources;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesUserSessionFactory with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesUserSessionFactoryFactory implements Factory<UserSessionFactory> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  /**
   * Resources is the type AppModule_ProvidesResourcesFactory yields from a Context. Here it
   * arrives through its own provider, separate from contextProvider.
   */
  private final Provider<Resources> resProvider;

  /**
   * This is a provider of another factory type, so get() yields the HosAlgUpdateManagerFactory
   * object, not what it manufactures.
   */
  private final Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  /**
   * The same SyncHelper type that AppModule_ProvidesSyncHelperFactory produces.
   */
  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * The scope is last in every parameter list here, unlike some other factories in this package,
   * so take the order from this class when calling it.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * No provider is read or null-checked at construction. A null one fails only when get() reaches
   * it.
   */
  public AppModule_ProvidesUserSessionFactoryFactory(Provider<AccountGeneral> accountGeneralProvider, Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider, Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Resources> resProvider, Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider, Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePreferencesProvider, Provider<DriverDailyDbHelper> driverDailyDbHelperProvider, Provider<DvirDbHelper> dvirDbHelperProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.userPrefsDbHelperProvider = userPrefsDbHelperProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.resProvider = resProvider;
    this.hosAlgUpdateManagerFactoryProvider = hosAlgUpdateManagerFactoryProvider;
    this.contextProvider = contextProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public UserSessionFactory get() {
    // Each get() makes fifteen provider calls, evaluated left to right from accountGeneralProvider
    // to applicationScopeProvider. An exception from any of them aborts the rest, and AppModule is
    // never called. Dependencies that are costly to create are therefore rebuilt on each call
    // unless their own providers cache them.
    return providesUserSessionFactory(accountGeneralProvider.get(), userPrefsDbHelperProvider.get(), acctPropUtilProvider.get(), resProvider.get(), hosAlgUpdateManagerFactoryProvider.get(), contextProvider.get(), devicePreferencesProvider.get(), driverDailyDbHelperProvider.get(), dvirDbHelperProvider.get(), equipmentUtilProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesUserSessionFactoryFactory create(Provider<AccountGeneral> accountGeneralProvider, Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider, Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Resources> resProvider, Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider, Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePreferencesProvider, Provider<DriverDailyDbHelper> driverDailyDbHelperProvider, Provider<DvirDbHelper> dvirDbHelperProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    // Static counterpart of the constructor, and the argument list must stay in the same order.
    return new AppModule_ProvidesUserSessionFactoryFactory(accountGeneralProvider, userPrefsDbHelperProvider, acctPropUtilProvider, resProvider, hosAlgUpdateManagerFactoryProvider, contextProvider, devicePreferencesProvider, driverDailyDbHelperProvider, dvirDbHelperProvider, equipmentUtilProvider, eventFactoryProvider, syncHelperProvider, userUtilsProvider, vbusEventsProvider, applicationScopeProvider);
  }

  public static UserSessionFactory providesUserSessionFactory(AccountGeneral accountGeneral, UserPreferenceDbHelper userPrefsDbHelper, AccountPropertyUtil acctPropUtil, Resources res, HosAlgUpdateManagerFactory hosAlgUpdateManagerFactory, Context context, VtDevicePreferences devicePreferences, DriverDailyDbHelper driverDailyDbHelper, DvirDbHelper dvirDbHelper, EquipmentUtil equipmentUtil, EventFactory eventFactory, SyncHelper syncHelper, UserUtils userUtils, VbusEvents vbusEvents, CoroutineScope applicationScope) {
    // Every parameter type differs, so a misordered call fails to compile instead of swapping
    // dependencies. checkNotNullFromProvides turns a null from AppModule into a
    // NullPointerException, so get() never returns a null UserSessionFactory.
    return Preconditions.checkNotNullFromProvides(AppModule.providesUserSessionFactory(accountGeneral, userPrefsDbHelper, acctPropUtil, res, hosAlgUpdateManagerFactory, context, devicePreferences, driverDailyDbHelper, dvirDbHelper, equipmentUtil, eventFactory, syncHelper, userUtils, vbusEvents, applicationScope));
  }
}
