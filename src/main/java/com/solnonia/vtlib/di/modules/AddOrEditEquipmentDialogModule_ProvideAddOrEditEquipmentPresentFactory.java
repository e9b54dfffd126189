/*
 * Dagger factory that supplies an AddOrEditEquipmentContract.Presenter: get pulls the view and the
 * EquipmentUtil from their providers and hands them to the module's static method, then rejects a
 * null result. The module method calls new on every invocation and nothing here caches the result,
 * so each get builds a separate presenter.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentContract;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory implements Factory<AddOrEditEquipmentContract.Presenter> {
  private final Provider<AddOrEditEquipmentContract.View> viewProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  public AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory(
      Provider<AddOrEditEquipmentContract.View> viewProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    this.viewProvider = viewProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
  }

  @Override
  public AddOrEditEquipmentContract.Presenter get() {
    // The view provider is called before the EquipmentUtil provider, and each is called exactly
    // once per get.
    return provideAddOrEditEquipmentPresent(viewProvider.get(), equipmentUtilProvider.get());
  }

  /**
   * Static creator equivalent to the constructor; it only stores the two providers and resolves
   * nothing until get.
   */
  public static AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory create(
      Provider<AddOrEditEquipmentContract.View> viewProvider,
      Provider<EquipmentUtil> equipmentUtilProvider) {
    return new AddOrEditEquipmentDialogModule_ProvideAddOrEditEquipmentPresentFactory(viewProvider, equipmentUtilProvider);
  }

  public static AddOrEditEquipmentContract.Presenter provideAddOrEditEquipmentPresent(
      AddOrEditEquipmentContract.View view, EquipmentUtil equipmentUtil) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers of this method never receive null.
    return Preconditions.checkNotNullFromProvides(AddOrEditEquipmentDialogModule.provideAddOrEditEquipmentPresent(view, equipmentUtil));
  }
}
