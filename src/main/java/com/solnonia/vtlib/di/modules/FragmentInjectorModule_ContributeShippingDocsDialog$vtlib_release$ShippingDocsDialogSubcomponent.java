/*
 * Dagger subcomponent for ShippingDocsDialog. Its Factory builds an AndroidInjector from a dialog
 * instance, and that injector sets the dialog's injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent extends
    AndroidInjector<ShippingDocsDialog> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<ShippingDocsDialog> {

  }
}
