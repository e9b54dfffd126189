/*
 * Declares the injector subcomponent for VtBroadcastReceiver. Its nested Factory creates the
 * AndroidInjector that injects a receiver instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;

import dagger.android.AndroidInjector;

public interface BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent extends AndroidInjector<VtBroadcastReceiver> {
  interface Factory extends AndroidInjector.Factory<VtBroadcastReceiver> {}
}
