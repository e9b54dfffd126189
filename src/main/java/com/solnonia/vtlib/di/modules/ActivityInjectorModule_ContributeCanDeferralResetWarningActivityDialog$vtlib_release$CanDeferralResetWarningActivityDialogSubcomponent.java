/*
 * Dagger Android injector subcomponent for CanDeferralResetWarningActivityDialog: its Factory
 * creates an AndroidInjector from a dialog instance, and that injector's inject then fills the
 * same instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.CanDeferralResetWarningActivityDialog;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeCanDeferralResetWarningActivityDialog$vtlib_release$CanDeferralResetWarningActivityDialogSubcomponent extends AndroidInjector<CanDeferralResetWarningActivityDialog> {
    interface Factory extends AndroidInjector.Factory<CanDeferralResetWarningActivityDialog> {
    }
}
