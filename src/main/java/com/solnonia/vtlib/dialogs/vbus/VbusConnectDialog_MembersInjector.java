package com.solnonia.vtlib.dialogs.vbus;

import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

/**
 * Dagger members injector: each static method assigns one dependency straight into a field of the
 * dialog, so those fields cannot be private.
 */
public final class VbusConnectDialog_MembersInjector implements MembersInjector<VbusConnectDialog> {
  public static void injectEquipmentUtil(VbusConnectDialog instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }

  public static void injectUserUtils(VbusConnectDialog instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }
}
