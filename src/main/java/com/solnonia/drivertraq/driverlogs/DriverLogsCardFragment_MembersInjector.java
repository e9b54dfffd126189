/*
 * Supplies a DriverLogsCardFragment with its six dependencies. The providers passed to the
 * constructor stay unused until injectMembers, which calls get() on each in turn. Each value goes
 * through a static method that assigns one field of the fragment. The static methods take plain
 * values rather than providers, so code that already holds a value can set that field without
 * building this injector.
 */
package com.solnonia.drivertraq.driverlogs;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverLogsCardFragment_MembersInjector implements MembersInjector<DriverLogsCardFragment> {
  private final Provider<DriverDailyUtil> driverDailyUtil;
  private final Provider<VtDevicePreferences> devicePrefs;
  private final Provider<UserUtils> userUtils;
  private final Provider<DvirUtil> dvirUtil;
  private final Provider<EquipmentUtil> equipmentUtil;
  private final Provider<ViewModelProvider.Factory> viewModelFactory;

  public DriverLogsCardFragment_MembersInjector(Provider<DriverDailyUtil> driverDailyUtil,
      Provider<VtDevicePreferences> devicePrefs, Provider<UserUtils> userUtils,
      Provider<DvirUtil> dvirUtil, Provider<EquipmentUtil> equipmentUtil,
      Provider<ViewModelProvider.Factory> viewModelFactory) {
    this.driverDailyUtil = driverDailyUtil;
    this.devicePrefs = devicePrefs;
    this.userUtils = userUtils;
    this.dvirUtil = dvirUtil;
    this.equipmentUtil = equipmentUtil;
    this.viewModelFactory = viewModelFactory;
  }

  /**
   * Nothing is checked or cached, so a provider's get() runs on every call. If one throws, the
   * fields assigned before it keep their new values while the later ones stay untouched.
   */
  @Override
  public void injectMembers(DriverLogsCardFragment instance) {
    injectDriverDailyUtil(instance, driverDailyUtil.get());
    injectDevicePrefs(instance, devicePrefs.get());
    injectUserUtils(instance, userUtils.get());
    injectDvirUtil(instance, dvirUtil.get());
    injectEquipmentUtil(instance, equipmentUtil.get());
    injectViewModelFactory(instance, viewModelFactory.get());
  }

  public static void injectDriverDailyUtil(DriverLogsCardFragment instance,
      DriverDailyUtil driverDailyUtil) {
    instance.driverDailyUtil = driverDailyUtil;
  }

  /**
   * Writes instance.devicePrefs directly, so renaming that field on the fragment breaks this
   * method at compile time.
   */
  public static void injectDevicePrefs(DriverLogsCardFragment instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectUserUtils(DriverLogsCardFragment instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  public static void injectDvirUtil(DriverLogsCardFragment instance, DvirUtil dvirUtil) {
    instance.dvirUtil = dvirUtil;
  }

  public static void injectEquipmentUtil(DriverLogsCardFragment instance,
      EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectViewModelFactory(DriverLogsCardFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
