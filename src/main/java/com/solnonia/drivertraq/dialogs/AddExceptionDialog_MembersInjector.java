/*
 * Supplies an AddExceptionDialog with six collaborators: a daily-log utility and database helper,
 * ELD event actions, device preferences, an EventFactory and a SyncHelper. Each dependency arrives
 * as a Provider in the constructor and is stored in a final field. injectMembers resolves every
 * provider once and assigns the result through a public static setter named after the target
 * field. Other code can also call a setter to set one field on its own.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddExceptionDialog_MembersInjector implements MembersInjector<AddExceptionDialog> {
  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  public AddExceptionDialog_MembersInjector(
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider) {
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
  }

  /**
   * Resolution follows the constructor's parameter order. A provider that throws leaves every
   * field after it unset for this dialog, while the fields before it are already assigned.
   */
  @Override
  public void injectMembers(AddExceptionDialog instance) {
    injectDriverDailyUtil(instance, driverDailyUtilProvider.get());
    injectEldEventActions(instance, eldEventActionsProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectEventFactory(instance, eventFactoryProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
    injectDriverDailyDbHelper(instance, driverDailyDbHelperProvider.get());
  }

  public static void injectDriverDailyUtil(AddExceptionDialog instance,
      DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  public static void injectEldEventActions(AddExceptionDialog instance,
      EldEventActions eldEventActions) {
    instance.eldEventActions = eldEventActions;
  }

  public static void injectDevicePrefs(AddExceptionDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  /**
   * Like every setter here, this assigns the value as given and returns nothing. The same
   * EventFactory instance is shared if the provider is scoped to return one object.
   */
  public static void injectEventFactory(AddExceptionDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectSyncHelper(AddExceptionDialog instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectDriverDailyDbHelper(AddExceptionDialog instance,
      DriverDailyDbHelper driverDailyDbHelper) {
    instance.driverDailyDbHelper = driverDailyDbHelper;
  }
}
