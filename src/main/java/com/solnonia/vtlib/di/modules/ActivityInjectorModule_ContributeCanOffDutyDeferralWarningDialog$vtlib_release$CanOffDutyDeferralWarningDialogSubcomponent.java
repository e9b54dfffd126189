/*
 * Dagger Android subcomponent for CanOffDutyDeferralWarningDialog; the nested Factory's create
 * takes the dialog and returns the AndroidInjector that injects it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent extends AndroidInjector<CanOffDutyDeferralWarningDialog> {
    interface Factory extends AndroidInjector.Factory<CanOffDutyDeferralWarningDialog> {
    }
}
