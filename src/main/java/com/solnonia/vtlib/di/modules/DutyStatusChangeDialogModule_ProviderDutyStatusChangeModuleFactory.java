/*
 * Supplies DutyStatusChangeModel objects through one shared, stateless factory instance; get()
 * calls straight through to the module, which constructs a new model on every call.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory implements Factory<DutyStatusChangeModel> {
  @Override
  public DutyStatusChangeModel get() {
    return providerDutyStatusChangeModule();
  }

  public static DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DutyStatusChangeModel providerDutyStatusChangeModule() {
    return Preconditions.checkNotNullFromProvides(DutyStatusChangeDialogModule.providerDutyStatusChangeModule());
  }

  /**
   * The holder class defers creating the shared instance until create() first touches it, and the
   * JVM runs this initializer only once.
   */
  private static final class InstanceHolder {
    private static final DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory INSTANCE = new DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory();
  }
}
