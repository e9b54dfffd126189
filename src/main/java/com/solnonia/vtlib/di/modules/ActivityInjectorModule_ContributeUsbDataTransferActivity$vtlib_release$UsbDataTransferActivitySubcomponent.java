/*
 * Dagger Android injector subcomponent for UsbDataTransferActivity: its Factory creates the
 * injector from the activity instance that inject later fills.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent extends AndroidInjector<UsbDataTransferActivity> {
    interface Factory extends AndroidInjector.Factory<UsbDataTransferActivity> {
    }
}
