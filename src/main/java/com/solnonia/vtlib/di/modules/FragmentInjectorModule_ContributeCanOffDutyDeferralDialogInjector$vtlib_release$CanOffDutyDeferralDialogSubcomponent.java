/*
 * Declares the AndroidInjector subcomponent for CanOffDutyDeferralDialog, whose nested Factory
 * creates an injector bound to the given dialog instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent extends AndroidInjector<CanOffDutyDeferralDialog> {
  public interface Factory extends AndroidInjector.Factory<CanOffDutyDeferralDialog> {
  }
}
