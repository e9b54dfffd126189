/*
 * Builds the AppUtils object that the graph injects, which needs eight collaborators: a Context, a
 * CoroutineScope, CheckUtil, VtDevicePreferences, EquipmentUtil, EventFactory, FirebaseCrashlytics
 * and VbusEvents. The constructor and create only record one provider per collaborator. get
 * resolves all eight and hands them to the static method, which forwards them in the same order to
 * AppModule.providesAppUtils and guards the result with a non-null check. Every get call repeats
 * both the lookups and the module call, since this class holds no AppUtils of its own.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesAppUtilsFactory implements Factory<AppUtils> {
  private final Provider<Context> contextProvider;

  /**
   * The scope is passed through unchanged, and this factory neither starts nor cancels it, so its
   * lifetime belongs to whatever supplies it.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CheckUtil> checkUtilProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesAppUtilsFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<CheckUtil> checkUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.checkUtilProvider = checkUtilProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public AppUtils get() {
    // The eight providers are resolved left to right in the order of the module method's
    // parameters. A failure in any one of them stops the call before later providers are requested
    // or the module runs.
    return providesAppUtils(contextProvider.get(), applicationScopeProvider.get(), checkUtilProvider.get(), devicePrefsProvider.get(), equipmentUtilProvider.get(), eventFactoryProvider.get(), crashlyticsProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesAppUtilsFactory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<CheckUtil> checkUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesAppUtilsFactory(contextProvider, applicationScopeProvider, checkUtilProvider, devicePrefsProvider, equipmentUtilProvider, eventFactoryProvider, crashlyticsProvider, vbusEventsProvider);
  }

  public static AppUtils providesAppUtils(Context context, CoroutineScope applicationScope,
      CheckUtil checkUtil, VtDevicePreferences devicePrefs, EquipmentUtil equipmentUtil,
      EventFactory eventFactory, FirebaseCrashlytics crashlytics, VbusEvents vbusEvents) {
    // If AppModule.providesAppUtils returns null, checkNotNullFromProvides throws a
    // NullPointerException instead of letting a null AppUtils be injected.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAppUtils(context, applicationScope, checkUtil, devicePrefs, equipmentUtil, eventFactory, crashlytics, vbusEvents));
  }
}
