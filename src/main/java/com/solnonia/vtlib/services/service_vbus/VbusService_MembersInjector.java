/*
 * Sets the twelve injected dependencies of an already created VbusService for Dagger. Each
 * provider passed to the constructor is queried in injectMembers, and its value goes through a
 * static helper that assigns the matching service field directly, so those fields cannot be
 * private. Among the values are a CoroutineScope, a dispatcher provider and a HandlerThread. All
 * of them are stored untouched: this class only wires them and never starts work on them.
 */
package com.solnonia.vtlib.services.service_vbus;

import android.os.HandlerThread;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;
import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Keeps no state beyond the providers, so the same injector can serve many VbusService instances.
 */
public final class VbusService_MembersInjector implements MembersInjector<VbusService> {
  private final Provider<ApplicationState> appStateProvider;
  private final Provider<CoroutineScope> applicationScopeProvider;
  private final Provider<UserSession> backgroundSessionProvider;
  private final Provider<VtDevicePreferences> devicePrefsProvider;
  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;
  private final Provider<EldEventActions> eldEventActionsProvider;
  private final Provider<EquipmentUtil> equipmentUtilProvider;
  private final Provider<EventFactory> eventFactoryProvider;
  private final Provider<UserUtils> userUtilsProvider;
  private final Provider<VbusCoreFactory> vbusCoreFactoryProvider;
  private final Provider<HandlerThread> workerThreadProvider;
  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Captures the providers only. None of them is invoked until injection, so a missing or failing
   * binding shows up in injectMembers, not here.
   */
  public VbusService_MembersInjector(Provider<ApplicationState> appStateProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<UserSession> backgroundSessionProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<UserUtils> userUtilsProvider, Provider<VbusCoreFactory> vbusCoreFactoryProvider, Provider<HandlerThread> workerThreadProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusCoreFactoryProvider = vbusCoreFactoryProvider;
    this.workerThreadProvider = workerThreadProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Resolves each provider once per call and writes the results in the listed order. A throw from
   * any get() stops the sequence, leaving earlier fields set and later ones untouched. Calling
   * this again on the same service overwrites all twelve fields with whatever the providers return
   * at that time, which may be the same objects or new ones depending on binding scope.
   */
  @Override
  public void injectMembers(VbusService instance) {
    injectAppState(instance, appStateProvider.get());
    // The CoroutineScope is taken from its provider as is; this injector neither creates nor
    // cancels it.
    injectApplicationScope(instance, applicationScopeProvider.get());
    // The UserSession binding is stored in the field backgroundSession, not in a field named after
    // its type.
    injectBackgroundSession(instance, backgroundSessionProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectDispatcherProvider(instance, dispatcherProviderProvider.get());
    injectEldEventActions(instance, eldEventActionsProvider.get());
    injectEquipmentUtil(instance, equipmentUtilProvider.get());
    injectEventFactory(instance, eventFactoryProvider.get());
    injectUserUtils(instance, userUtilsProvider.get());
    // Only the VbusCoreFactory itself is injected; no object is produced from it during injection.
    injectVbusCoreFactory(instance, vbusCoreFactoryProvider.get());
    injectWorkerThread(instance, workerThreadProvider.get());
    injectVbusEvents(instance, vbusEventsProvider.get());
  }

  /**
   * Like every helper here, this is a single direct field assignment with no validation, and it
   * can be used on its own to set one dependency.
   */
  public static void injectAppState(VbusService instance, ApplicationState appState) {
    instance.appState = appState;
  }

  public static void injectApplicationScope(VbusService instance, CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }

  public static void injectBackgroundSession(VbusService instance,
      UserSession backgroundSession) {
    instance.backgroundSession = backgroundSession;
  }

  public static void injectDevicePrefs(VbusService instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDispatcherProvider(VbusService instance,
      CoroutineDispatcherProvider dispatcherProvider) {
    instance.dispatcherProvider = dispatcherProvider;
  }

  public static void injectEldEventActions(VbusService instance, EldEventActions eldEventActions) {
    instance.eldEventActions = eldEventActions;
  }

  public static void injectEquipmentUtil(VbusService instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectEventFactory(VbusService instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectUserUtils(VbusService instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  public static void injectVbusCoreFactory(VbusService instance,
      VbusCoreFactory vbusCoreFactory) {
    instance.vbusCoreFactory = vbusCoreFactory;
  }

  public static void injectWorkerThread(VbusService instance, HandlerThread workerThread) {
    instance.workerThread = workerThread;
  }

  /**
   * This is the last write in injectMembers, so vbusEvents is set only if all eleven earlier get()
   * calls succeeded.
   */
  public static void injectVbusEvents(VbusService instance, VbusEvents vbusEvents) {
    instance.vbusEvents = vbusEvents;
  }
}
