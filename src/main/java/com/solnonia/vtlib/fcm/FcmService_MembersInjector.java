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

import kotlinx.coroutines.CoroutineScope;

/**
 * Dagger members injector for the service. Each method writes one dependency into a field of the
 * instance, so the field must be visible to this class. The method names follow the field names,
 * and each method sets exactly one field without checking anything. Renaming or removing a field
 * on the service breaks the matching method here.
 */
public final class FcmService_MembersInjector implements MembersInjector<FcmService> {
  public static void injectAccountGeneral(FcmService instance, AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  /**
   * The coroutine scope is injected like any other dependency; whatever lifetime it has is decided
   * by its provider, not here.
   */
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
