/*
 * Dagger Android subcomponent for PersonalConveyanceWarningActivityDialog; its Factory's create
 * receives the dialog instance and returns the AndroidInjector used to inject that same instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent extends AndroidInjector<PersonalConveyanceWarningActivityDialog> {
    interface Factory extends AndroidInjector.Factory<PersonalConveyanceWarningActivityDialog> {
    }
}
