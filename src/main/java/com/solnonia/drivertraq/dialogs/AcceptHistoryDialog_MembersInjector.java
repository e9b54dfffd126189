/*
 * Sets six fields of an AcceptHistoryDialog: the driver history database helper, equipment and
 * user utilities, device preferences, ELD event actions and an AnnotationUtil. The injector is
 * built with one Provider per field and keeps no other state. injectMembers asks each provider for
 * a value in declaration order. It routes each value through the matching public static setter,
 * which assigns the dialog's same-named field without any check, so a null from a provider lands
 * in the field unchanged.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AcceptHistoryDialog_MembersInjector implements MembersInjector<AcceptHistoryDialog> {
  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  /**
   * AnnotationUtil comes from the drivertraq util package, while the other five dependencies come
   * from vtlib.
   */
  private final Provider<AnnotationUtil> annotationUtilProvider;

  public AcceptHistoryDialog_MembersInjector(
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<UserUtils> userUtilsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<AnnotationUtil> annotationUtilProvider) {
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.annotationUtilProvider = annotationUtilProvider;
  }

  /**
   * Every field is overwritten on each call. Injecting the same dialog twice replaces the earlier
   * values with fresh results from the providers. If one provider throws, the fields after it keep
   * their previous values.
   */
  @Override
  public void injectMembers(AcceptHistoryDialog instance) {
    injectDriverHistoryDbHelper(instance, driverHistoryDbHelperProvider.get());
    injectEquipmentUtil(instance, equipmentUtilProvider.get());
    injectUserUtils(instance, userUtilsProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectEldEventActions(instance, eldEventActionsProvider.get());
    injectAnnotationUtil(instance, annotationUtilProvider.get());
  }

  public static void injectDriverHistoryDbHelper(AcceptHistoryDialog instance,
      DriverHistoryDbHelper driverHistoryDbHelper) {
    instance.driverHistoryDbHelper = driverHistoryDbHelper;
  }

  public static void injectEquipmentUtil(AcceptHistoryDialog instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectUserUtils(AcceptHistoryDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  public static void injectDevicePrefs(AcceptHistoryDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectEldEventActions(AcceptHistoryDialog instance,
      EldEventActions eldEventActions) {
    instance.eldEventActions = eldEventActions;
  }

  public static void injectAnnotationUtil(AcceptHistoryDialog instance,
      AnnotationUtil annotationUtil) {
    instance.annotationUtil = annotationUtil;
  }
}
