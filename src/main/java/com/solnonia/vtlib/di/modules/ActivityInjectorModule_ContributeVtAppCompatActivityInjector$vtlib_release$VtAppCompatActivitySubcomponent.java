/*
 * Dagger Android subcomponent for VtAppCompatActivity; its Factory turns an activity instance into
 * the AndroidInjector that injects it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.util.VtAppCompatActivity;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent extends AndroidInjector<VtAppCompatActivity> {
    interface Factory extends AndroidInjector.Factory<VtAppCompatActivity> {
    }
}
