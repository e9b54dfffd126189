/*
 * Sets eleven fields of an FcmService from matching providers. The constructor stores one Provider
 * per dependency, and injectMembers calls get on each in turn and passes the result to a static
 * setter that assigns the service's field directly. Each setter writes exactly one field, so a
 * setter can also be called alone when an instance is already in hand. Because get runs once per
 * injectMembers call, the service keeps whatever object each provider returns at that moment.
 */
package com.solnonia.vtlib.fcm;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implementing dagger's MembersInjector lets dagger fill the fields of an FcmService that was
 * created elsewhere, instead of through constructor injection.
 */
public final class FcmService_MembersInjector implements MembersInjector<FcmService> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  /**
   * The service is handed this CoroutineScope through the applicationScope field rather than
   * creating one itself.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<RequestDataMetricDao> requestDataMetricDaoProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Providers are only stored here; no dependency is fetched until injectMembers runs, so building
   * the injector creates none of them.
   */
  public FcmService_MembersInjector(Provider<AccountGeneral> accountGeneralProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<RequestDataMetricDao> requestDataMetricDaoProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.appStateProvider = appStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.requestDataMetricDaoProvider = requestDataMetricDaoProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public void injectMembers(FcmService instance) {
    // Fields are set in declaration order with one get per provider; if a provider's get throws,
    // every field after it stays unset.
    injectAccountGeneral(instance, accountGeneralProvider.get());
    injectApplicationScope(instance, applicationScopeProvider.get());
    injectAppUtils(instance, appUtilsProvider.get());
    injectAppState(instance, appStateProvider.get());
    // FirebaseCrashlytics arrives through a provider like the rest, so the service uses whichever
    // instance the graph supplies.
    injectCrashlytics(instance, crashlyticsProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectLoggedInUserDbHelper(instance, loggedInUserDbHelperProvider.get());
    injectActivityInitializerFactory(instance, activityInitializerFactoryProvider.get());
    injectRequestDataMetricDao(instance, requestDataMetricDaoProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
    injectUserUtils(instance, userUtilsProvider.get());
  }

  /**
   * Assigns the value as given, null included, without any check; the FcmService field must be
   * visible from this package.
   */
  public static void injectAccountGeneral(FcmService instance, AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectApplicationScope(FcmService instance,
      CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }

  public static void injectAppUtils(FcmService instance, AppUtils appUtils) {
    instance.appUtils = appUtils;
  }

  public static void injectAppState(FcmService instance, ApplicationState appState) {
    instance.appState = appState;
  }

  public static void injectCrashlytics(FcmService instance, FirebaseCrashlytics crashlytics) {
    instance.crashlytics = crashlytics;
  }

  public static void injectDevicePrefs(FcmService instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectLoggedInUserDbHelper(FcmService instance,
      LoggedInUserDbHelper loggedInUserDbHelper) {
    instance.loggedInUserDbHelper = loggedInUserDbHelper;
  }

  public static void injectActivityInitializerFactory(FcmService instance,
      ActivityInitializerFactory activityInitializerFactory) {
    instance.activityInitializerFactory = activityInitializerFactory;
  }

  public static void injectRequestDataMetricDao(FcmService instance,
      RequestDataMetricDao requestDataMetricDao) {
    instance.requestDataMetricDao = requestDataMetricDao;
  }

  public static void injectSyncHelper(FcmService instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectUserUtils(FcmService instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
