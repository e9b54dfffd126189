/*
 * Fills ten fields of a SwitchEquipmentDialog: equipment, user, asset-status, app and daily-log
 * utilities, an EventFactory, VbusEvents, a SyncHelper, device preferences and an Android
 * ContentResolver. The constructor takes one Provider per field and keeps them. injectMembers
 * resolves every provider once, in constructor order, and assigns each value through a public
 * static setter named after the field. Nothing is validated or cached between calls, so every
 * injection asks the providers again.
 */
package com.solnonia.drivertraq.dialogs;

import android.content.ContentResolver;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The injector holds only providers, so one instance can serve every SwitchEquipmentDialog it is
 * asked to inject.
 */
public final class SwitchEquipmentDialog_MembersInjector implements MembersInjector<SwitchEquipmentDialog> {
  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<AssetStatusUtil> assetStatusUtilProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * The ContentResolver is the only Android framework type among the dependencies. It comes from
   * the provider passed to this constructor, not from the dialog's own context.
   */
  private final Provider<ContentResolver> contentResolverProvider;

  public SwitchEquipmentDialog_MembersInjector(
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<UserUtils> userUtilsProvider,
      Provider<AssetStatusUtil> assetStatusUtilProvider, Provider<AppUtils> appUtilsProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<ContentResolver> contentResolverProvider) {
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.assetStatusUtilProvider = assetStatusUtilProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.contentResolverProvider = contentResolverProvider;
  }

  /**
   * If any provider throws, the fields after it in this list stay unset for this call, while those
   * before it are already assigned.
   */
  @Override
  public void injectMembers(SwitchEquipmentDialog instance) {
    injectEquipmentUtil(instance, equipmentUtilProvider.get());
    injectEventFactory(instance, eventFactoryProvider.get());
    injectVbusEvents(instance, vbusEventsProvider.get());
    injectUserUtils(instance, userUtilsProvider.get());
    injectAssetStatusUtil(instance, assetStatusUtilProvider.get());
    injectAppUtils(instance, appUtilsProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
    injectDriverDailyUtil(instance, driverDailyUtilProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectContentResolver(instance, contentResolverProvider.get());
  }

  public static void injectEquipmentUtil(SwitchEquipmentDialog instance,
      EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectEventFactory(SwitchEquipmentDialog instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }

  public static void injectVbusEvents(SwitchEquipmentDialog instance, VbusEvents vbusEvents) {
    instance.vbusEvents = vbusEvents;
  }

  public static void injectUserUtils(SwitchEquipmentDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  public static void injectAssetStatusUtil(SwitchEquipmentDialog instance,
      AssetStatusUtil assetStatusUtil) {
    instance.assetStatusUtil = assetStatusUtil;
  }

  public static void injectAppUtils(SwitchEquipmentDialog instance, AppUtils appUtils) {
    instance.appUtils = appUtils;
  }

  public static void injectSyncHelper(SwitchEquipmentDialog instance, SyncHelper syncHelper) {
    instance.syncHelper = syncHelper;
  }

  public static void injectDriverDailyUtil(SwitchEquipmentDialog instance,
      DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  public static void injectDevicePrefs(SwitchEquipmentDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  /**
   * Assigns the resolver as given, and the setter does not check for null.
   */
  public static void injectContentResolver(SwitchEquipmentDialog instance,
      ContentResolver contentResolver) {
    instance.contentResolver = contentResolver;
  }
}
