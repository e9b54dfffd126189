/*
 * Fills two fields of a VbusConnectDialog from stored providers: injectMembers fetches one
 * EquipmentUtil and one UserUtils and hands each to a static setter that assigns the dialog's
 * field directly. The static setters can also be called on their own when an instance and a
 * dependency are already in hand.
 */
package com.solnonia.vtlib.dialogs.vbus;

import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VbusConnectDialog_MembersInjector implements MembersInjector<VbusConnectDialog> {
  private final Provider<EquipmentUtil> equipmentUtil;
  private final Provider<UserUtils> userUtils;

  public VbusConnectDialog_MembersInjector(Provider<EquipmentUtil> equipmentUtil, Provider<UserUtils> userUtils) {
    this.equipmentUtil = equipmentUtil;
    this.userUtils = userUtils;
  }

  @Override
  public void injectMembers(VbusConnectDialog instance) {
    injectEquipmentUtil(instance, equipmentUtil.get());
    injectUserUtils(instance, userUtils.get());
  }

  public static void injectEquipmentUtil(VbusConnectDialog instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectUserUtils(VbusConnectDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
