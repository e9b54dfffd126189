/*
 * Dagger Android injector for AnnotationDialog, built for each dialog instance through the nested
 * Factory and used to fill its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.AnnotationDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent extends AndroidInjector<AnnotationDialog> {
  public interface Factory extends AndroidInjector.Factory<AnnotationDialog> {
  }
}
