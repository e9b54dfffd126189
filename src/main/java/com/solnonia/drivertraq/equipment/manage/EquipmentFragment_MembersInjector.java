/*
 * Gives an EquipmentFragment its presenter: injectMembers calls get() on the stored provider each
 * time it runs and writes the result into equipmentPresenter through the static setter, which
 * callers can also use on their own.
 */
package com.solnonia.drivertraq.equipment.manage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EquipmentFragment_MembersInjector implements MembersInjector<EquipmentFragment> {
  private final Provider<EquipmentContract.Presenter> equipmentPresenter;

  public EquipmentFragment_MembersInjector(Provider<EquipmentContract.Presenter> equipmentPresenter) {
    this.equipmentPresenter = equipmentPresenter;
  }

  @Override
  public void injectMembers(EquipmentFragment instance) {
    injectEquipmentPresenter(instance, equipmentPresenter.get());
  }

  public static void injectEquipmentPresenter(EquipmentFragment instance,
      EquipmentContract.Presenter equipmentPresenter) {
    instance.equipmentPresenter = equipmentPresenter;
  }
}
