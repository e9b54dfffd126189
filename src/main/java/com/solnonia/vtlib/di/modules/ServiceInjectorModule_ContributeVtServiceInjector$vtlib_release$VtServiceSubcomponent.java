/*
 * Same arrangement for VtService: an AndroidInjector whose Factory creates the injector for a
 * given instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.services.VtService;

import dagger.android.AndroidInjector;

public interface ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent
    extends AndroidInjector<VtService> {
  interface Factory extends AndroidInjector.Factory<VtService> {}
}
