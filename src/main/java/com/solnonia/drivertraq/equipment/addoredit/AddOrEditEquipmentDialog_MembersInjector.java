/*
 * Sets the presenter, user utilities and device preferences on an AddOrEditEquipmentDialog. The
 * providers stored by the constructor are read only inside injectMembers, with one get() each. The
 * values go through static methods that each assign a single field of the dialog directly.
 */
package com.solnonia.drivertraq.equipment.addoredit;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddOrEditEquipmentDialog_MembersInjector implements MembersInjector<AddOrEditEquipmentDialog> {
  private final Provider<AddOrEditEquipmentContract.Presenter> addOrEditEquipmentPresenter;
  private final Provider<UserUtils> userUtils;
  private final Provider<VtDevicePreferences> devicePrefs;

  public AddOrEditEquipmentDialog_MembersInjector(
      Provider<AddOrEditEquipmentContract.Presenter> addOrEditEquipmentPresenter,
      Provider<UserUtils> userUtils, Provider<VtDevicePreferences> devicePrefs) {
    this.addOrEditEquipmentPresenter = addOrEditEquipmentPresenter;
    this.userUtils = userUtils;
    this.devicePrefs = devicePrefs;
  }

  /**
   * The presenter is fetched and assigned first, but the three fields do not depend on one
   * another, so the order changes nothing. Repeated calls overwrite them with new get() results.
   */
  @Override
  public void injectMembers(AddOrEditEquipmentDialog instance) {
    injectAddOrEditEquipmentPresenter(instance, addOrEditEquipmentPresenter.get());
    injectUserUtils(instance, userUtils.get());
    injectDevicePrefs(instance, devicePrefs.get());
  }

  public static void injectAddOrEditEquipmentPresenter(AddOrEditEquipmentDialog instance,
      AddOrEditEquipmentContract.Presenter addOrEditEquipmentPresenter) {
    instance.addOrEditEquipmentPresenter = addOrEditEquipmentPresenter;
  }

  public static void injectUserUtils(AddOrEditEquipmentDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  public static void injectDevicePrefs(AddOrEditEquipmentDialog instance,
      VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }
}
