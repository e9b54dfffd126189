/*
 * Dagger Android injector subcomponent for YardMovesWarningActivityDialog, whose Factory builds
 * the injector from the dialog instance it will inject.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent extends AndroidInjector<YardMovesWarningActivityDialog> {
    interface Factory extends AndroidInjector.Factory<YardMovesWarningActivityDialog> {
    }
}
