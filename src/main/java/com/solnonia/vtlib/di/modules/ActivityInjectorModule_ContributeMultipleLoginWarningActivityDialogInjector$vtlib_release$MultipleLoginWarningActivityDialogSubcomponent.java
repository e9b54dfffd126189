/*
 * Dagger Android injector subcomponent for MultipleLoginWarningActivityDialog: the nested Factory
 * creates the injector from the dialog instance, which inject then fills.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent extends AndroidInjector<MultipleLoginWarningActivityDialog> {
    interface Factory extends AndroidInjector.Factory<MultipleLoginWarningActivityDialog> {
    }
}
